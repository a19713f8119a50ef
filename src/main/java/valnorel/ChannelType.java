/*
 * Lists the media channels an engine event can name; only audio is defined.
 */
package valnorel;

/**
 * Media channel of a call that an engine statistics or security event refers to.
 */
public enum ChannelType {
    E_CHANNEL_AUDIO
}
