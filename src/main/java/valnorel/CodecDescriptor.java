package valnorel;

/**
 * Description of a codec, as the engine returns it for a codec type.
 */
public class CodecDescriptor {
}
