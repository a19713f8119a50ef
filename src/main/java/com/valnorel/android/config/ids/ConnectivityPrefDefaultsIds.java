/*
 * Fourteen consecutive int ids from 1101 to 1114 in the 11xx block.
 */
package com.valnorel.android.config.ids;

public interface ConnectivityPrefDefaultsIds {
  int ENABLE_PUSH = 1101;
  int PROXY_PROTOCOLS = 1102;
  int PUSH_TRANSPORT = 1103;
  int KEEP_ALIVE_WIFI = 1104;
  int BACKGROUND_MODE = 1105;
  int RUN_IN_BACKGROUND = 1106;
  /**
   * Each USE_RANDOM_*_PORT id comes right before its PORT_* id, giving the pairs 1107/1108,
   * 1109/1110, 1111/1112 and 1113/1114.
   */
  int USE_RANDOM_SIP_PORT = 1107;
  int PORT_SIP = 1108;
  int USE_RANDOM_IAX_PORT = 1109;
  int PORT_IAX = 1110;
  int USE_RANDOM_RTP_PORT = 1111;
  int PORT_RTP = 1112;
  int USE_RANDOM_TLS_PORT = 1113;
  int PORT_TLS = 1114;
}
