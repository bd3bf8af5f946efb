/*
 * Enumerates four fixed constants, NONE among them, and declares no fields or methods.
 */
package com.brisaza.SenseCMS.Control.zxing.android;

public enum IntentSource {

  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
