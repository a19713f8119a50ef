/*
 * Six consecutive int ids from 801 to 806, which make up the 8xx block.
 */
package com.valnorel.android.config.ids;

public interface CertIds {

  int CERT_LIMITED_VERSION = 801;
  int CERT_CERTIFICATE = 802;
  int CERT_SERVER_USERNAME = 803;
  int CERT_SERVER_PASSWORD = 804;
  int CERT_SERVER_VERSION = 805;
  int CERT_SERVER_CHECK_INTERVAL = 806;
}
