package valnorel;

 /**
  * Order may be mirrored natively; keep ordinals stable.
  */
 public enum CallDirection
 {
    INCOMMING_CALL,          ///< The incomming call
    OUTGOING_CALL,           ///< The outgoing call
    UNKNOWN_DIRECTION_CALL   ///< The call of unknown direction
}
