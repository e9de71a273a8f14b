package in.pelvovik.aapkadriver;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * These names use the com.pelvovik.aapkadriver prefix, not this class's package.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.pelvovik.aapkadriver.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.pelvovik.aapkadriver.permission.MAPS_RECEIVE";
  }
}
