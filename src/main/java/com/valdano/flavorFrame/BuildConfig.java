package com.valdano.flavorFrame;

/**
 * Automatic generated BuildConfig.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valdano.photo_frames.family_photo_frames";
  public static final String BUILD_TYPE = "frames_family_release";
  public static final String FLAVOR = "frames_family";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "17.1";
  public static final String CONTENT_PROVIDER_URI = "content://valdano.photo_frames.frames_family/";
  public static final String CONTENT_PROVIDER_URI_PREFIX = "valdano.photo_frames";
  public static final String admob_app_id = "ca-app-pub-0000000000000000~0000000000";
  public static final String admob_id_banner = "ca-app-pub-0000000000000000/0000000000";
  public static final String admob_id_interstitial = "ca-app-pub-0000000000000000/0000000001";
  public static final int database_version = 1;
  public static final String in_app_no_ads_sku = "no_ads";
  public static final boolean mostrar_anuncios = true;
  public static final String pk_r = "BAQADIQHSB6EcRb5Nina+YrNJIdB1qc8rbabQOfOg6hd/UIIDu3DslCcHeLt0LdPSVOB/JAKisZABiEYejmzmISHdJbmA5/9aUULdxV8QTSs8PPggAya2qQvOZm6NcHi1MivVeALAjKK95BHi4En9g6+9w58scWviqAR1mJj2dANwEjc6Glx262HZ6/DqzFxkyfxn1qsjU9o9l50102kqFHNba4BGm8NYrNEmzr9AyB7MSYQT9urSegFNai46Qr3DJ8r86eIye1LnJUVmwPsmocA8ej/IqX2+l9YJTcC9ngNSUkrJnu8ceXYWhzGXXeFlFoesi7JvTmlsAQ3KC7Br7vOO3cpAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM";
  public static final String pk_r_p = "BAQADIQHSB6EcRb5Nina+YrNJIdB1qc8rbpAlMerAabQOfOg6hd/UIIDu3DslCcHeLt0LdPSVOB/JAKisZABiEYejmzmISHdJbmA5/9aUULdxV8QTSs8PPggAya2qQvOZm6NcHi1MivVeALAjKK95BHi4En9g6+9w58scWviqAR1mJj2dANwEjc6Glx262HZ6/DqzFxkyfxn1qsjU9o9l50102kqFHNba4BGm8NYrNEmzr9AyB7MSYQT9urSegFNai46Qr3DJ8r86eIye1LnJUVmwPsmocA8ej/IqX2+l9YJTcC9ngNSUkrJnu8ceXYWhzGXXeFlFoesi7JvTmlsAQ3KC7Br7vOO3cpAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM";
}
