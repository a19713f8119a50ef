/*
 * Four int ids in the 30xx block. Unlike most groups here, the first one is the block base 3000
 * itself.
 */
package com.valnorel.android.config.ids;

public interface BanafoIds {

  int ENABLE_BANAFO_INTEGRATION = 3000;
  int BANAFO_INTEGRATION_SERVICE_SCHEME_AND_AUTHORITY = 3002;
  int BANAFO_INTEGRATION_SERVICE_BASE_PATH = 3003;
  int BANAFO_INTEGRATION_SERVICE_CLIENT_ID = 3004;
}
