package at.co.rensator.usermgmt.query;

import at.co.rensator.usermgmt.cache.CacheEntry;
import at.co.rensator.usermgmt.itf.IGeoSpatialExtent;
import at.co.rensator.usermgmt.itf.UserMgmtException;
import at.co.rensator.usermgmt.util.LogHelper;

/**
 * An implementation of the interface denoting the spatial extent of a geography
 * feature.
 */
public class SpatialExtent extends CacheEntry implements IGeoSpatialExtent, Cloneable {
  // id of the spatial extent
  private String id;
  // name of the spatial extent
  private String name;
  // min x
  private double minX;
  // min y
  private double minY;
  // max x
  private double maxX;
  // max y
  private double maxY;

  /**
   * Initializes an empty object.
   */
  private SpatialExtent() {
  }

  /**
   * Initializes the object based on text arguments. Null texts become NaN; an
   * invalid range on an axis makes both of its bounds NaN.
   * 
   * @param id Unique identifier.
   * @param name Name of the object understandable for the users.
   * @param minXText Value used as the minimal x.
   * @param minYText Value used as the minimal y.
   * @param maxXText Value used as the maximal x.
   * @param maxYText Value used as the maximal y.
   */
  public SpatialExtent(String id, String name, String minXText, String minYText, String maxXText, String maxYText) {
    this.id = id;
    this.name = name;
    // A malformed number aborts construction with UserMgmtException, so no extent with partly
    // parsed bounds is created.
    try {
      // A null text gives NaN, the marker for an undefined bound.
      this.minX = minXText != null ? Double.parseDouble(minXText) : Double.NaN;
      this.minY = minYText != null ? Double.parseDouble(minYText) : Double.NaN;
      this.maxX = maxXText != null ? Double.parseDouble(maxXText) : Double.NaN;
      this.maxY = maxYText != null ? Double.parseDouble(maxYText) : Double.NaN;
    } catch (NumberFormatException ex) {
      // something went wrong
      throw new UserMgmtException("Parsing double values failed.", ex);
    }
    // validate the extent
    if (!Double.isNaN(this.minX) && !Double.isNaN(this.maxX) && this.minX >= this.maxX) {
      // A zero or negative width counts as invalid: minX 5 and maxX 5 both become NaN. The test
      // needs both bounds to be numbers, so NaN bounds pass unchanged.
      this.minX = Double.NaN;
      this.maxX = Double.NaN;
    }
    if (!Double.isNaN(this.minY) && !Double.isNaN(this.maxY) && this.minY >= this.maxY) {
      // Each axis is checked on its own, so a valid X range survives an invalid Y range.
      this.minY = Double.NaN;
      this.maxY = Double.NaN;
    }
  }

  /**
   * Initializes the object based on numeric values. An invalid range on an axis
   * makes both of its bounds NaN.
   * 
   * @param id Unique identifier.
   * @param name Name of the object understandable for the users.
   * @param minX Minimal x.
   * @param minY Minimal y.
   * @param maxX Maximal x.
   * @param maxY Maximal y.
   */
  public SpatialExtent(String id, String name, double minX, double minY, double maxX, double maxY) {
    this.id = id;
    this.name = name;
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
    // validate the extent
    if (!Double.isNaN(this.minX) && !Double.isNaN(this.maxX) && this.minX >= this.maxX) {
      // Same axis rule as the text constructor, e.g. minX 10 and maxX 3 both become NaN.
      this.minX = Double.NaN;
      this.maxX = Double.NaN;
    }
    if (!Double.isNaN(this.minY) && !Double.isNaN(this.maxY) && this.minY >= this.maxY) {
      this.minY = Double.NaN;
      this.maxY = Double.NaN;
    }
    // logging info
    if (LogHelper.logger.isDebugEnabled()) {
      LogHelper.logger.debug("SpatialExtent: id = " + id + "; name = " + name);
    }
  }

  /**
   * Get minimal x.
   */
  @Override
  public double getMinX() {
    return this.minX;
  }

  /**
   * Get minimal y.
   */
  @Override
  public double getMinY() {
    return this.minY;
  }

  /**
   * Get maximal x.
   */
  @Override
  public double getMaxX() {
    return this.maxX;
  }

  /**
   * Get maximal y.
   */
  @Override
  public double getMaxY() {
    return this.maxY;
  }

  /**
   * Get width of the spatial extent.
   */
  @Override
  public double getWidth() {
    // NaN when either X bound is NaN.
    return this.maxX - this.minX;
  }

  /**
   * Get height of the spatial extent.
   */
  @Override
  public double getHeight() {
    return this.maxY - this.minY;
  }

  /**
   * Clones the object.
   * 
   * @return Cloned object.
   */
  @Override
  public Object clone() {
    // clone of the object
    SpatialExtent spatialExtent = new SpatialExtent();
    // The private constructor skips validation; the copied bounds were already validated when this
    // object was built.
    spatialExtent.id = this.id;
    spatialExtent.name = this.name;
    spatialExtent.minX = this.minX;
    spatialExtent.minY = this.minY;
    spatialExtent.maxX = this.maxX;
    spatialExtent.maxY = this.maxY;
    return spatialExtent;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("SpatialExtent[");
    builder.append("id = ").append(this.id);
    builder.append(", name = ").append(this.name);
    builder.append(", minx = ").append(this.minX);
    builder.append(", miny = ").append(this.minY);
    builder.append(", maxx = ").append(this.maxX);
    builder.append(", maxy = ").append(this.maxY).append("]");
    return builder.toString();
  }
}
