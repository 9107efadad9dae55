/*
 * Holds a street number string paired with an integer line code, and bases equality, hashing and
 * the text form on both fields. equals and hashCode read the mutable fields, so a setter call on
 * an object already used as a hash key or set member changes its hash while it stays filed under
 * the old one.
 */
package hu.obritor.tera.db.object;

public class StreetNumberLineCode {

    private String streetNumber;
    private int    lineCode;

/////////////////////////////////////////////////////
    public StreetNumberLineCode(String streetNumber, int lineCode) {
        this.streetNumber = streetNumber;
        this.lineCode = lineCode;
    }

/////////////////////////////////////////////////////
    public String getStreetNumber() {
        return streetNumber;
    }

/////////////////////////////////////////////////////
    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

/////////////////////////////////////////////////////
    public int getLineCode() {
        return lineCode;
    }

/////////////////////////////////////////////////////
    public void setLineCode(int lineCode) {
        this.lineCode = lineCode;
    }

/////////////////////////////////////////////////////
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StreetNumberLineCode that = (StreetNumberLineCode) o;

        if (lineCode != that.lineCode) return false;
        // A null street number matches only another null street number; otherwise String.equals
        // compares the text.
        return streetNumber != null ? streetNumber.equals(that.streetNumber) : that.streetNumber == null;
    }

/////////////////////////////////////////////////////
    @Override
    public int hashCode() {
        // A null street number hashes as 0, so street number null with line code 5 gives 31*0+5 =
        // 5, consistent with equals treating two nulls as equal.
        int result = streetNumber != null ? streetNumber.hashCode() : 0;
        result = 31 * result + lineCode;
        return result;
    }

/////////////////////////////////////////////////////
    @Override
    public String toString() {
        return "StreetNumberLineCode{" +
                "streetNumber='" + streetNumber + '\'' +
                ", lineCode=" + lineCode +
                '}';
    }

}
