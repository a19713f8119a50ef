/*
 * Mutable holder for one call's video state: its id, camera and library sources, their opened
 * flags, and send and receive formats.
 */
package valnorel;

public class VideoCall
{
    public long callId = 0;

    public CameraVideoSource captureSource;
    public boolean captureOpened = false;

    public LibrarySource renderSource;
    public boolean renderOpened = false;

    public VideoFormat sendFormat = new VideoFormat();
    public VideoFormat receiveFormat = new VideoFormat();

    public class VideoFormat
    {
        public int width = 0;
        public int height = 0;
        public float frameRate = 0;
        public int pixelFormat = 0;
        public long timestamp = 0;

        /**
         * Valid only when frame rate, width and height are all non-zero; for example, 640x480 at 0
         * fps is invalid.
         */
        public boolean isValid()
        {
            if ( frameRate == 0 || width == 0 || height == 0)
                return false;
            return true;
        }
    }
}
