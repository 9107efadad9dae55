package hu.obritor.tera.thrift;

import java.util.List;

/**
 * Egy WMS GetFeatureInfo válasz egy objektuma: a tulajdonságok nevei
 * (a táblázat fejléce) és az objektum értékei, azonos sorrendben.
 */
public class FeatureInfo {

    private final List<String> propertyNames;
    private final List<String> propertyValues;

    public FeatureInfo(List<String> propertyNames, List<String> propertyValues) {
        this.propertyNames = propertyNames;
        this.propertyValues = propertyValues;
    }

    public List<String> getPropertyNames() {
        return propertyNames;
    }

    public List<String> getPropertyValues() {
        return propertyValues;
    }
}
