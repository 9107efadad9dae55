/*
 * Holds a record of four int values, four strings and one boolean, and moves it through Apache
 * Thrift protocols and Java serialization. Each value also has a "set" state, kept two ways: the
 * five primitives use bits in one byte, and each string counts as set when it is non-null. The
 * setters, unsetters, equals, compareTo and both encodings all read or change that state. read and
 * write choose an encoding by the protocol's scheme class: a field-tagged standard encoding, or a
 * compact tuple encoding that starts with a presence bitmap. Java serialization goes through the
 * same read and write over the compact protocol.
 */
package hu.obritor.tera.thrift.object;

import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class Layer implements TBase<Layer, Layer._Fields>, Serializable, Cloneable, Comparable<Layer> {
  /**
   * The struct name that the standard scheme passes to writeStructBegin.
   */
  private static final TStruct STRUCT_DESC = new TStruct("Layer");

  /**
   * Each descriptor pairs a name, a wire type and a numeric id. Ids 1 to 9 must stay in step with
   * _Fields and with the case labels in LayerStandardScheme.read. If they drift apart, a written
   * value would be read back into the wrong member or skipped.
   */
  private static final TField TILE_WIDTH_FIELD_DESC = new TField("tileWidth", TType.I32, (short)1);
  private static final TField TILE_HEIGHT_FIELD_DESC = new TField("tileHeight", TType.I32, (short)2);
  private static final TField UNIQUE_NAME_FIELD_DESC = new TField("uniqueName", TType.STRING, (short)3);
  private static final TField SHOW_NAME_FIELD_DESC = new TField("showName", TType.STRING, (short)4);
  private static final TField URL_TEXT_FIELD_DESC = new TField("urlText", TType.STRING, (short)5);
  private static final TField MIN_ZOOM_FIELD_DESC = new TField("minZoom", TType.I32, (short)6);
  private static final TField MAX_ZOOM_FIELD_DESC = new TField("maxZoom", TType.I32, (short)7);
  private static final TField LAYER_TYPE_FIELD_DESC = new TField("layerType", TType.STRING, (short)8);
  private static final TField BASE_FIELD_DESC = new TField("base", TType.BOOL, (short)9);

  /**
   * Keys are the scheme classes that TProtocol.getScheme() reports. Both read and write ask the
   * matching factory for a new scheme object on every call.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new LayerStandardSchemeFactory());
    schemes.put(TupleScheme.class, new LayerTupleSchemeFactory());
  }

  /**
   * These fields are public, so code can assign them directly. Doing that to a primitive does not
   * touch its set bit. After layer.tileWidth = 256 on a new instance, isSetTileWidth() is still
   * false, so the tuple scheme will not write the value and compareTo treats it as absent. The
   * setters update the value and the bit together.
   */
  public int tileWidth;
  public int tileHeight;
  public String uniqueName;
  public String showName;
  public String urlText;
  public int minZoom;
  public int maxZoom;
  public String layerType;
  public boolean base;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    TILE_WIDTH((short)1, "tileWidth"),
    TILE_HEIGHT((short)2, "tileHeight"),
    UNIQUE_NAME((short)3, "uniqueName"),
    SHOW_NAME((short)4, "showName"),
    URL_TEXT((short)5, "urlText"),
    MIN_ZOOM((short)6, "minZoom"),
    MAX_ZOOM((short)7, "maxZoom"),
    LAYER_TYPE((short)8, "layerType"),
    BASE((short)9, "base");

    /**
     * Filled once, in the static block below, from each constant's field name. A lookup only
     * matches the exact name, such as "tileWidth"; any other spelling returns null.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Maps a wire id to its constant. Any id outside 1 to 9 returns null, and fieldForId passes
      // that null on to its caller.
      switch(fieldId) {
        case 1: // TILE_WIDTH
          return TILE_WIDTH;
        case 2: // TILE_HEIGHT
          return TILE_HEIGHT;
        case 3: // UNIQUE_NAME
          return UNIQUE_NAME;
        case 4: // SHOW_NAME
          return SHOW_NAME;
        case 5: // URL_TEXT
          return URL_TEXT;
        case 6: // MIN_ZOOM
          return MIN_ZOOM;
        case 7: // MAX_ZOOM
          return MAX_ZOOM;
        case 8: // LAYER_TYPE
          return LAYER_TYPE;
        case 9: // BASE
          return BASE;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      // For example, findByThriftIdOrThrow(12) throws IllegalArgumentException with the message
      // "Field 12 doesn't exist!".
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __TILEWIDTH_ISSET_ID = 0;
  /**
   * Bit positions inside __isset_bitfield. Only the five primitive fields need a bit, using bits 0
   * to 4 of the byte. Strings show their state by being null or not.
   */
  private static final int __TILEHEIGHT_ISSET_ID = 1;
  private static final int __MINZOOM_ISSET_ID = 2;
  private static final int __MAXZOOM_ISSET_ID = 3;
  private static final int __BASE_ISSET_ID = 4;
  /**
   * One bit per primitive field. For example, after setTileWidth(...) and setBase(...) on a new
   * instance, bits 0 and 4 are set and the byte holds 1 + 16 = 17. clear() and unset calls turn
   * bits back off.
   */
  private byte __isset_bitfield = 0;
  /**
   * Unmodifiable map from each field to its name, requirement and wire type, for code that
   * inspects the struct by reflection.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps the entries in _Fields declaration order. All nine entries are marked DEFAULT,
    // so none is marked as required.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.TILE_WIDTH, new FieldMetaData("tileWidth", TFieldRequirementType.DEFAULT,
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.TILE_HEIGHT, new FieldMetaData("tileHeight", TFieldRequirementType.DEFAULT,
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.UNIQUE_NAME, new FieldMetaData("uniqueName", TFieldRequirementType.DEFAULT,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.SHOW_NAME, new FieldMetaData("showName", TFieldRequirementType.DEFAULT,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.URL_TEXT, new FieldMetaData("urlText", TFieldRequirementType.DEFAULT,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.MIN_ZOOM, new FieldMetaData("minZoom", TFieldRequirementType.DEFAULT,
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.MAX_ZOOM, new FieldMetaData("maxZoom", TFieldRequirementType.DEFAULT,
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.LAYER_TYPE, new FieldMetaData("layerType", TFieldRequirementType.DEFAULT,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.BASE, new FieldMetaData("base", TFieldRequirementType.DEFAULT,
        new FieldValueMetaData(TType.BOOL)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under Layer.class in Thrift's registry of struct metadata, so the metadata
    // can be looked up from the class alone.
    FieldMetaData.addStructMetaDataMap(Layer.class, metaDataMap);
  }

  /**
   * Leaves every isset bit 0 and every string null, so a new instance reports all nine fields as
   * unset.
   */
  public Layer() {
  }

  public Layer(
    int tileWidth,
    int tileHeight,
    String uniqueName,
    String showName,
    String urlText,
    int minZoom,
    int maxZoom,
    String layerType,
    boolean base)
  {
    // Sets all five primitive bits. Each of the four strings counts as set only if its argument is
    // non-null.
    this();
    this.tileWidth = tileWidth;
    setTileWidthIsSet(true);
    this.tileHeight = tileHeight;
    setTileHeightIsSet(true);
    this.uniqueName = uniqueName;
    this.showName = showName;
    this.urlText = urlText;
    this.minZoom = minZoom;
    setMinZoomIsSet(true);
    this.maxZoom = maxZoom;
    setMaxZoomIsSet(true);
    this.layerType = layerType;
    this.base = base;
    setBaseIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public Layer(Layer other) {
    // Copying the whole byte first gives this instance the same set state for all five primitives,
    // whatever their values. Strings are copied as references when non-null; String is immutable,
    // so sharing the reference is enough.
    __isset_bitfield = other.__isset_bitfield;
    this.tileWidth = other.tileWidth;
    this.tileHeight = other.tileHeight;
    if (other.isSetUniqueName()) {
      this.uniqueName = other.uniqueName;
    }
    if (other.isSetShowName()) {
      this.showName = other.showName;
    }
    if (other.isSetUrlText()) {
      this.urlText = other.urlText;
    }
    this.minZoom = other.minZoom;
    this.maxZoom = other.maxZoom;
    if (other.isSetLayerType()) {
      this.layerType = other.layerType;
    }
    this.base = other.base;
  }

  public Layer deepCopy() {
    return new Layer(this);
  }

  /**
   * Turns off all five bits and also zeroes the primitives and nulls the strings. The result
   * matches a new Layer() in both values and set state.
   */
  public void clear() {
    setTileWidthIsSet(false);
    this.tileWidth = 0;
    setTileHeightIsSet(false);
    this.tileHeight = 0;
    this.uniqueName = null;
    this.showName = null;
    this.urlText = null;
    setMinZoomIsSet(false);
    this.minZoom = 0;
    setMaxZoomIsSet(false);
    this.maxZoom = 0;
    this.layerType = null;
    setBaseIsSet(false);
    this.base = false;
  }

  public int getTileWidth() {
    return this.tileWidth;
  }

  /**
   * Returns this, so calls can be chained: new Layer().setTileWidth(256).setTileHeight(256) marks
   * both dimensions as set.
   */
  public Layer setTileWidth(int tileWidth) {
    this.tileWidth = tileWidth;
    setTileWidthIsSet(true);
    return this;
  }

  /**
   * Clears only the bit and keeps the stored number. getTileWidth still returns it, and the
   * standard scheme still writes it, because that scheme writes primitives without checking their
   * bits.
   */
  public void unsetTileWidth() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TILEWIDTH_ISSET_ID);
  }

  /** Returns true if field tileWidth is set (has been assigned a value) and false otherwise */
  public boolean isSetTileWidth() {
    return EncodingUtils.testBit(__isset_bitfield, __TILEWIDTH_ISSET_ID);
  }

  public void setTileWidthIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TILEWIDTH_ISSET_ID, value);
  }

  public int getTileHeight() {
    return this.tileHeight;
  }

  public Layer setTileHeight(int tileHeight) {
    this.tileHeight = tileHeight;
    setTileHeightIsSet(true);
    return this;
  }

  public void unsetTileHeight() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TILEHEIGHT_ISSET_ID);
  }

  /** Returns true if field tileHeight is set (has been assigned a value) and false otherwise */
  public boolean isSetTileHeight() {
    return EncodingUtils.testBit(__isset_bitfield, __TILEHEIGHT_ISSET_ID);
  }

  public void setTileHeightIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TILEHEIGHT_ISSET_ID, value);
  }

  public String getUniqueName() {
    return this.uniqueName;
  }

  public Layer setUniqueName(String uniqueName) {
    this.uniqueName = uniqueName;
    return this;
  }

  /**
   * For a string field, unset and null are the same state, so getUniqueName returns null
   * afterwards.
   */
  public void unsetUniqueName() {
    this.uniqueName = null;
  }

  /** Returns true if field uniqueName is set (has been assigned a value) and false otherwise */
  public boolean isSetUniqueName() {
    return this.uniqueName != null;
  }

  /**
   * Passing true does nothing. A string field becomes set only when a non-null value is assigned
   * to it.
   */
  public void setUniqueNameIsSet(boolean value) {
    if (!value) {
      this.uniqueName = null;
    }
  }

  public String getShowName() {
    return this.showName;
  }

  public Layer setShowName(String showName) {
    this.showName = showName;
    return this;
  }

  public void unsetShowName() {
    this.showName = null;
  }

  /** Returns true if field showName is set (has been assigned a value) and false otherwise */
  public boolean isSetShowName() {
    return this.showName != null;
  }

  public void setShowNameIsSet(boolean value) {
    if (!value) {
      this.showName = null;
    }
  }

  public String getUrlText() {
    return this.urlText;
  }

  public Layer setUrlText(String urlText) {
    this.urlText = urlText;
    return this;
  }

  public void unsetUrlText() {
    this.urlText = null;
  }

  /** Returns true if field urlText is set (has been assigned a value) and false otherwise */
  public boolean isSetUrlText() {
    return this.urlText != null;
  }

  public void setUrlTextIsSet(boolean value) {
    if (!value) {
      this.urlText = null;
    }
  }

  public int getMinZoom() {
    return this.minZoom;
  }

  public Layer setMinZoom(int minZoom) {
    this.minZoom = minZoom;
    setMinZoomIsSet(true);
    return this;
  }

  public void unsetMinZoom() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MINZOOM_ISSET_ID);
  }

  /** Returns true if field minZoom is set (has been assigned a value) and false otherwise */
  public boolean isSetMinZoom() {
    return EncodingUtils.testBit(__isset_bitfield, __MINZOOM_ISSET_ID);
  }

  public void setMinZoomIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MINZOOM_ISSET_ID, value);
  }

  public int getMaxZoom() {
    return this.maxZoom;
  }

  public Layer setMaxZoom(int maxZoom) {
    this.maxZoom = maxZoom;
    setMaxZoomIsSet(true);
    return this;
  }

  public void unsetMaxZoom() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MAXZOOM_ISSET_ID);
  }

  /** Returns true if field maxZoom is set (has been assigned a value) and false otherwise */
  public boolean isSetMaxZoom() {
    return EncodingUtils.testBit(__isset_bitfield, __MAXZOOM_ISSET_ID);
  }

  public void setMaxZoomIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MAXZOOM_ISSET_ID, value);
  }

  public String getLayerType() {
    return this.layerType;
  }

  public Layer setLayerType(String layerType) {
    this.layerType = layerType;
    return this;
  }

  public void unsetLayerType() {
    this.layerType = null;
  }

  /** Returns true if field layerType is set (has been assigned a value) and false otherwise */
  public boolean isSetLayerType() {
    return this.layerType != null;
  }

  public void setLayerTypeIsSet(boolean value) {
    if (!value) {
      this.layerType = null;
    }
  }

  public boolean isBase() {
    return this.base;
  }

  public Layer setBase(boolean base) {
    this.base = base;
    setBaseIsSet(true);
    return this;
  }

  public void unsetBase() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __BASE_ISSET_ID);
  }

  /** Returns true if field base is set (has been assigned a value) and false otherwise */
  public boolean isSetBase() {
    return EncodingUtils.testBit(__isset_bitfield, __BASE_ISSET_ID);
  }

  public void setBaseIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __BASE_ISSET_ID, value);
  }

  /**
   * A null value unsets the field. Any other value is cast to the field's boxed type, so passing a
   * String for TILE_WIDTH throws ClassCastException. Unboxing never sees null here, because null
   * takes the unset branch first.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case TILE_WIDTH:
      if (value == null) {
        unsetTileWidth();
      } else {
        setTileWidth((Integer)value);
      }
      break;

    case TILE_HEIGHT:
      if (value == null) {
        unsetTileHeight();
      } else {
        setTileHeight((Integer)value);
      }
      break;

    case UNIQUE_NAME:
      if (value == null) {
        unsetUniqueName();
      } else {
        setUniqueName((String)value);
      }
      break;

    case SHOW_NAME:
      if (value == null) {
        unsetShowName();
      } else {
        setShowName((String)value);
      }
      break;

    case URL_TEXT:
      if (value == null) {
        unsetUrlText();
      } else {
        setUrlText((String)value);
      }
      break;

    case MIN_ZOOM:
      if (value == null) {
        unsetMinZoom();
      } else {
        setMinZoom((Integer)value);
      }
      break;

    case MAX_ZOOM:
      if (value == null) {
        unsetMaxZoom();
      } else {
        setMaxZoom((Integer)value);
      }
      break;

    case LAYER_TYPE:
      if (value == null) {
        unsetLayerType();
      } else {
        setLayerType((String)value);
      }
      break;

    case BASE:
      if (value == null) {
        unsetBase();
      } else {
        setBase((Boolean)value);
      }
      break;

    }
  }

  /**
   * Primitives are boxed whether or not they are set. An unset tileWidth therefore comes back as 0
   * on a new instance, or as its last value after unsetTileWidth. A null field makes the switch
   * throw NullPointerException.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case TILE_WIDTH:
      return Integer.valueOf(getTileWidth());

    case TILE_HEIGHT:
      return Integer.valueOf(getTileHeight());

    case UNIQUE_NAME:
      return getUniqueName();

    case SHOW_NAME:
      return getShowName();

    case URL_TEXT:
      return getUrlText();

    case MIN_ZOOM:
      return Integer.valueOf(getMinZoom());

    case MAX_ZOOM:
      return Integer.valueOf(getMaxZoom());

    case LAYER_TYPE:
      return getLayerType();

    case BASE:
      return Boolean.valueOf(isBase());

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects a null field up front with IllegalArgumentException, before the switch would throw
    // NullPointerException on it.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case TILE_WIDTH:
      return isSetTileWidth();
    case TILE_HEIGHT:
      return isSetTileHeight();
    case UNIQUE_NAME:
      return isSetUniqueName();
    case SHOW_NAME:
      return isSetShowName();
    case URL_TEXT:
      return isSetUrlText();
    case MIN_ZOOM:
      return isSetMinZoom();
    case MAX_ZOOM:
      return isSetMaxZoom();
    case LAYER_TYPE:
      return isSetLayerType();
    case BASE:
      return isSetBase();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof Layer)
      return this.equals((Layer)that);
    return false;
  }

  /**
   * Primitives are compared by value alone, ignoring their set bits. Two instances whose tileWidth
   * is 0, one set and one unset, are therefore equal here. Strings match when both are null, or
   * when both are non-null and equal; one null against one non-null returns false.
   */
  public boolean equals(Layer that) {
    if (that == null)
      return false;

    if (this.tileWidth != that.tileWidth)
      return false;

    if (this.tileHeight != that.tileHeight)
      return false;

    boolean this_present_uniqueName = this.isSetUniqueName();
    boolean that_present_uniqueName = that.isSetUniqueName();
    if (this_present_uniqueName || that_present_uniqueName) {
      if (!(this_present_uniqueName && that_present_uniqueName))
        return false;
      if (!this.uniqueName.equals(that.uniqueName))
        return false;
    }

    boolean this_present_showName = this.isSetShowName();
    boolean that_present_showName = that.isSetShowName();
    if (this_present_showName || that_present_showName) {
      if (!(this_present_showName && that_present_showName))
        return false;
      if (!this.showName.equals(that.showName))
        return false;
    }

    boolean this_present_urlText = this.isSetUrlText();
    boolean that_present_urlText = that.isSetUrlText();
    if (this_present_urlText || that_present_urlText) {
      if (!(this_present_urlText && that_present_urlText))
        return false;
      if (!this.urlText.equals(that.urlText))
        return false;
    }

    if (this.minZoom != that.minZoom)
      return false;

    if (this.maxZoom != that.maxZoom)
      return false;

    boolean this_present_layerType = this.isSetLayerType();
    boolean that_present_layerType = that.isSetLayerType();
    if (this_present_layerType || that_present_layerType) {
      if (!(this_present_layerType && that_present_layerType))
        return false;
      if (!this.layerType.equals(that.layerType))
        return false;
    }

    if (this.base != that.base)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Compares the fields in id order. For each one, set state is compared first; since false sorts
   * before true, an unset field ranks below a set one. Only when both are set are the values
   * compared. For example, if this.tileWidth is unset and the other's is set to 1, the result is
   * negative. If both are set to 256 and 512, the result is also negative, and later fields are
   * never reached.
   */
  public int compareTo(Layer other) {
    // Dereferences other right away, so passing null throws NullPointerException.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetTileWidth()).compareTo(other.isSetTileWidth());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTileWidth()) {
      lastComparison = TBaseHelper.compareTo(this.tileWidth, other.tileWidth);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTileHeight()).compareTo(other.isSetTileHeight());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTileHeight()) {
      lastComparison = TBaseHelper.compareTo(this.tileHeight, other.tileHeight);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUniqueName()).compareTo(other.isSetUniqueName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUniqueName()) {
      lastComparison = TBaseHelper.compareTo(this.uniqueName, other.uniqueName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetShowName()).compareTo(other.isSetShowName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetShowName()) {
      lastComparison = TBaseHelper.compareTo(this.showName, other.showName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUrlText()).compareTo(other.isSetUrlText());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUrlText()) {
      lastComparison = TBaseHelper.compareTo(this.urlText, other.urlText);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMinZoom()).compareTo(other.isSetMinZoom());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMinZoom()) {
      lastComparison = TBaseHelper.compareTo(this.minZoom, other.minZoom);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMaxZoom()).compareTo(other.isSetMaxZoom());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMaxZoom()) {
      lastComparison = TBaseHelper.compareTo(this.maxZoom, other.maxZoom);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLayerType()).compareTo(other.isSetLayerType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLayerType()) {
      lastComparison = TBaseHelper.compareTo(this.layerType, other.layerType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBase()).compareTo(other.isSetBase());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBase()) {
      lastComparison = TBaseHelper.compareTo(this.base, other.base);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // The scheme is chosen by the protocol itself: TTupleProtocol reports TupleScheme, and other
    // protocols report StandardScheme. That choice picks which of the two encodings below is used.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("Layer(");

    sb.append("tileWidth:");
    sb.append(this.tileWidth);
    sb.append(", ");
    sb.append("tileHeight:");
    sb.append(this.tileHeight);
    sb.append(", ");
    sb.append("uniqueName:");
    if (this.uniqueName == null) {
      sb.append("null");
    } else {
      sb.append(this.uniqueName);
    }
    sb.append(", ");
    sb.append("showName:");
    if (this.showName == null) {
      sb.append("null");
    } else {
      sb.append(this.showName);
    }
    sb.append(", ");
    sb.append("urlText:");
    if (this.urlText == null) {
      sb.append("null");
    } else {
      sb.append(this.urlText);
    }
    sb.append(", ");
    sb.append("minZoom:");
    sb.append(this.minZoom);
    sb.append(", ");
    sb.append("maxZoom:");
    sb.append(this.maxZoom);
    sb.append(", ");
    sb.append("layerType:");
    if (this.layerType == null) {
      sb.append("null");
    } else {
      sb.append(this.layerType);
    }
    sb.append(", ");
    sb.append("base:");
    sb.append(this.base);
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
  }

  /**
   * Java serialization writes the struct with the Thrift compact protocol over the object stream
   * instead of the default field-by-field form. Any TException is wrapped in an IOException.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Turns all bits off before reading, so that only primitives actually present in the stream
      // end up marked as set.
      __isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Hands out a new standard scheme object each time the schemes map is consulted.
   */
  private static class LayerStandardSchemeFactory implements SchemeFactory {
    public LayerStandardScheme getScheme() {
      return new LayerStandardScheme();
    }
  }

  private static class LayerStandardScheme extends StandardScheme<Layer> {

    /**
     * Reads field headers until a STOP marker. When the id and type both match, the value is
     * stored and marked set. An unknown id, or a known id with a different type, is skipped with
     * TProtocolUtil.skip, so input with extra or changed fields still parses. The struct is not
     * cleared first, so fields missing from the input keep whatever values they held before.
     */
    public void read(TProtocol iprot, Layer struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) {
          break;
        }
        switch (schemeField.id) {
          case 1: // TILE_WIDTH
            if (schemeField.type == TType.I32) {
              struct.tileWidth = iprot.readI32();
              struct.setTileWidthIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // TILE_HEIGHT
            if (schemeField.type == TType.I32) {
              struct.tileHeight = iprot.readI32();
              struct.setTileHeightIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // UNIQUE_NAME
            if (schemeField.type == TType.STRING) {
              struct.uniqueName = iprot.readString();
              // Has no effect for a string. The non-null result of readString above is what makes
              // the field count as set.
              struct.setUniqueNameIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // SHOW_NAME
            if (schemeField.type == TType.STRING) {
              struct.showName = iprot.readString();
              struct.setShowNameIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // URL_TEXT
            if (schemeField.type == TType.STRING) {
              struct.urlText = iprot.readString();
              struct.setUrlTextIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // MIN_ZOOM
            if (schemeField.type == TType.I32) {
              struct.minZoom = iprot.readI32();
              struct.setMinZoomIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // MAX_ZOOM
            if (schemeField.type == TType.I32) {
              struct.maxZoom = iprot.readI32();
              struct.setMaxZoomIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // LAYER_TYPE
            if (schemeField.type == TType.STRING) {
              struct.layerType = iprot.readString();
              struct.setLayerTypeIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // BASE
            if (schemeField.type == TType.BOOL) {
              struct.base = iprot.readBool();
              struct.setBaseIsSet(true);
            } else {
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Ids that no case names are skipped whole, whatever their type, rather than failing the
          // read.
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // validate has an empty body here, so the read completes whichever fields were or were not
      // present.
      struct.validate();
    }

    /**
     * Writes the five primitives every time, even if their bits are off. Strings are written only
     * when non-null. Fields go out in id order, and a reader can still handle them in any order
     * because each carries its id and type.
     */
    public void write(TProtocol oprot, Layer struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      oprot.writeFieldBegin(TILE_WIDTH_FIELD_DESC);
      oprot.writeI32(struct.tileWidth);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(TILE_HEIGHT_FIELD_DESC);
      oprot.writeI32(struct.tileHeight);
      oprot.writeFieldEnd();
      if (struct.uniqueName != null) {
        oprot.writeFieldBegin(UNIQUE_NAME_FIELD_DESC);
        oprot.writeString(struct.uniqueName);
        oprot.writeFieldEnd();
      }
      if (struct.showName != null) {
        oprot.writeFieldBegin(SHOW_NAME_FIELD_DESC);
        oprot.writeString(struct.showName);
        oprot.writeFieldEnd();
      }
      if (struct.urlText != null) {
        oprot.writeFieldBegin(URL_TEXT_FIELD_DESC);
        oprot.writeString(struct.urlText);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(MIN_ZOOM_FIELD_DESC);
      oprot.writeI32(struct.minZoom);
      oprot.writeFieldEnd();
      oprot.writeFieldBegin(MAX_ZOOM_FIELD_DESC);
      oprot.writeI32(struct.maxZoom);
      oprot.writeFieldEnd();
      if (struct.layerType != null) {
        oprot.writeFieldBegin(LAYER_TYPE_FIELD_DESC);
        oprot.writeString(struct.layerType);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldBegin(BASE_FIELD_DESC);
      oprot.writeBool(struct.base);
      oprot.writeFieldEnd();
      // The STOP marker ends the field list; the read loop above depends on it to know when to
      // stop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Hands out a new tuple scheme object each time the schemes map is consulted.
   */
  private static class LayerTupleSchemeFactory implements SchemeFactory {
    public LayerTupleScheme getScheme() {
      return new LayerTupleScheme();
    }
  }

  /**
   * Writes no field headers: first a 9-bit presence bitmap, then the present values in fixed id
   * order. Reader and writer must therefore agree on the bit numbering, the order and the count.
   * Adding or reordering a field on only one side would misalign every value after it.
   */
  private static class LayerTupleScheme extends TupleScheme<Layer> {

    @Override
    public void write(TProtocol prot, Layer struct) throws TException {
      // The cast assumes a TTupleProtocol. Any other protocol passed here throws
      // ClassCastException.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i marks the field with id i + 1. For example, if only uniqueName and base are set,
      // bits 2 and 8 are on and only those two values follow the bitmap.
      BitSet optionals = new BitSet();
      if (struct.isSetTileWidth()) {
        optionals.set(0);
      }
      if (struct.isSetTileHeight()) {
        optionals.set(1);
      }
      if (struct.isSetUniqueName()) {
        optionals.set(2);
      }
      if (struct.isSetShowName()) {
        optionals.set(3);
      }
      if (struct.isSetUrlText()) {
        optionals.set(4);
      }
      if (struct.isSetMinZoom()) {
        optionals.set(5);
      }
      if (struct.isSetMaxZoom()) {
        optionals.set(6);
      }
      if (struct.isSetLayerType()) {
        optionals.set(7);
      }
      if (struct.isSetBase()) {
        optionals.set(8);
      }
      // The width 9 is the number of fields, and it must equal the width passed to readBitSet in
      // read.
      oprot.writeBitSet(optionals, 9);
      // Unlike the standard scheme, this encoding drops primitives whose bit is off. A tileWidth
      // assigned directly to the public field is therefore lost in transit.
      if (struct.isSetTileWidth()) {
        oprot.writeI32(struct.tileWidth);
      }
      if (struct.isSetTileHeight()) {
        oprot.writeI32(struct.tileHeight);
      }
      if (struct.isSetUniqueName()) {
        oprot.writeString(struct.uniqueName);
      }
      if (struct.isSetShowName()) {
        oprot.writeString(struct.showName);
      }
      if (struct.isSetUrlText()) {
        oprot.writeString(struct.urlText);
      }
      if (struct.isSetMinZoom()) {
        oprot.writeI32(struct.minZoom);
      }
      if (struct.isSetMaxZoom()) {
        oprot.writeI32(struct.maxZoom);
      }
      if (struct.isSetLayerType()) {
        oprot.writeString(struct.layerType);
      }
      if (struct.isSetBase()) {
        oprot.writeBool(struct.base);
      }
    }

    @Override
    public void read(TProtocol prot, Layer struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the same 9-bit bitmap, then consumes values only for the bits that are on, in the
      // same order write used. Fields whose bit is off are left untouched, keeping any earlier
      // values and set state.
      BitSet incoming = iprot.readBitSet(9);
      if (incoming.get(0)) {
        struct.tileWidth = iprot.readI32();
        struct.setTileWidthIsSet(true);
      }
      if (incoming.get(1)) {
        struct.tileHeight = iprot.readI32();
        struct.setTileHeightIsSet(true);
      }
      if (incoming.get(2)) {
        struct.uniqueName = iprot.readString();
        struct.setUniqueNameIsSet(true);
      }
      if (incoming.get(3)) {
        struct.showName = iprot.readString();
        struct.setShowNameIsSet(true);
      }
      if (incoming.get(4)) {
        struct.urlText = iprot.readString();
        struct.setUrlTextIsSet(true);
      }
      if (incoming.get(5)) {
        struct.minZoom = iprot.readI32();
        struct.setMinZoomIsSet(true);
      }
      if (incoming.get(6)) {
        struct.maxZoom = iprot.readI32();
        struct.setMaxZoomIsSet(true);
      }
      if (incoming.get(7)) {
        struct.layerType = iprot.readString();
        struct.setLayerTypeIsSet(true);
      }
      // Bit 8 is the last one, for base. Once it is handled, the whole record has been consumed,
      // and no end marker is read.
      if (incoming.get(8)) {
        struct.base = iprot.readBool();
        struct.setBaseIsSet(true);
      }
    }
  }

}
