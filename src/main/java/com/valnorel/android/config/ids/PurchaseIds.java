/*
 * Nine consecutive int ids from 2401 to 2409 in the 24xx block.
 */
package com.valnorel.android.config.ids;

/**
 * The constants are implicitly public, static and final, so callers read them as PurchaseIds.NAME
 * without any instance.
 */
public interface PurchaseIds {
  int PURCHASE_TYPE = 2401;
  int AVAILABLE_IN_APP_PRODUCTS = 2402;
  int PREPAID_LIMITED_CODEC_UNLOCK = 2403;
  int PREPAID_LIMITED_CUSTOMER_SID = 2404;
  int IN_APP_BILLING_SIGNATURE_BASE_64 = 2405;
  int ALLOW_PHRASE_UNLOCK_VALNOREL_GOLD = 2406;
  int PHRASE_TO_UNLOCK_VALNOREL_GOLD = 2407;
  int IN_APP_PURCHASE_ENABLED = 2408;
  int VISIBLE_IN_APP_PRODUCTS = 2409;
}
