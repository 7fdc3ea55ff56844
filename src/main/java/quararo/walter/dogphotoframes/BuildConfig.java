package quararo.walter.dogphotoframes;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
