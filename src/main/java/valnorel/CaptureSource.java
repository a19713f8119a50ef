/*
 * Base for a video frame source drawn with OpenGL ES 2.0. Subclasses get public fields for display
 * and source geometry, frame state and the GL texture, plus helpers that compile a shader program
 * and build coordinate buffers. Frames arrive through the SurfaceTexture callback, which raises
 * frameAvailable and asks the renderer passed to the constructor to draw. The GL helpers act on
 * whatever GL context is current on the calling thread, so they belong on the render thread.
 */
package valnorel;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class CaptureSource  implements SurfaceTexture.OnFrameAvailableListener {
	
	/*variable for input  */
	public  int 			displayRotation = 0;
	public  int 			displayWidth    = 0;
	public  int 			displayHeight   = 0;
	public  int 			frameCount  	= 0; 
	public  float 		displayScale	= 0;
	public  float 		displayCenterX	= 0;
	public  float		displayCenterY  = 0;
	public  float		maxPercentage   = 0;
	public  boolean      paused          = false;
	public  float        fps          	= 0;
	public  int			height			= 0;
	public  int			width			= 0;
	public  int			sourceHeight    = 0;
	public  int			sourceWidth     = 0;
	public  int 			sourceRotation  = 0;
	public  boolean      flipped         = false;
	public  boolean      started         = false;
	public  boolean      frameAvailable  = false;
	/*OpenGL Texture  */
	public int textureId;
	/*operative fields*/
	public   VideoCallRenderer  listener;
	public VideoCall  call;
	/*buffers*/
	public  FloatBuffer textureBuffer;
	public FloatBuffer vertexBuffer;
	
	
	public void onSurfaceCreated()
	{
		if (LogFlags.isDebugLogging()) {
			Logger.log("VideoSource", "onSurfaceCreated()");
		}
	}
	
	public	void setSurfaceSize(final  int width, final  int height)
	{
		if (LogFlags.isDebugLogging()) {
			Logger.log("VideoSource", "onSurfaceChanged(): width: " + width
					+ ", height: " + height);
		}
		
		// The check only skips rewriting equal values; afterwards width and height always equal
		// the arguments.
		if(this.width != width || this.height != height)
		{
		  this.width = width;
		  this.height = height;
		}
	}

	/**
	 * glGetError reports one pending error flag per call, so this loops until it returns 0
	 * (GL_NO_ERROR), logging each error and never throwing.
	 */
	public void checkGlError(String op) {
		for(;;)
		{
			int error = GLES20.glGetError();
			if(error == 0) 	break;
			
			Logger.log("VideoSource", op + ": glError " + error);
		}
		
	}
	
	public enum SourceType { SOURCE_CAMERA, SOURCE_LIBRARY, SOURCE_UNKNOWN;
	 public static SourceType[]  allSources()
	  {
		// Builds a new array on each call, in the same order as values().
		return new SourceType[]{SOURCE_CAMERA, SOURCE_LIBRARY, SOURCE_UNKNOWN};  
	  }
	};
    public SourceType sourceType;
    
	/**
	 * A failed compile is only logged: that shader is deleted and its handle set to 0, linking
	 * still goes ahead, the link status is never queried, and the handle from glCreateProgram is
	 * returned either way.
	 */
	public int loadShader(String vss, String fss) {
		if (LogFlags.isTracingLogging()) {
			Logger.log("VideoSource", "loadShader()");
		}
		
		int vshader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
		checkGlError("glCreateShader: vshader");
		
		GLES20.glShaderSource(vshader, vss);
		checkGlError("glShaderSource: vshader");
		
		GLES20.glCompileShader(vshader);
		checkGlError("glCompileShader: vshader");
		
		// This one-element array receives the compile status of both shaders in turn.
		int[] compiled = new int[1];
		
		GLES20.glGetShaderiv(vshader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		
		if(compiled[0] == 0) {
			Logger.log("VideoSource", "Could not compile vshader");
			Logger.log("VideoSource", "Could not compile vshader:"
					+ GLES20.glGetShaderInfoLog(vshader));
			GLES20.glDeleteShader(vshader);
			vshader = 0;
		}
		
		int fshader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
		checkGlError("glCreateShader: fshader");
		
		GLES20.glShaderSource(fshader, fss);
		checkGlError("glShaderSource: fshader");
		
		GLES20.glCompileShader(fshader);
		checkGlError("glCompileShader: fshader");
		
		GLES20.glGetShaderiv(fshader, GLES20.GL_COMPILE_STATUS, compiled, 0);
		
		if(compiled[0] == 0) {
			Logger.log("VideoSource", "Could not compile fshader");
			Logger.log("VideoSource", "Could not compile fshader:"
					+ GLES20.glGetShaderInfoLog(fshader));
			GLES20.glDeleteShader(fshader);
			fshader = 0;
		}
		
		int program = GLES20.glCreateProgram();
		checkGlError("glCreateProgram");
		
		GLES20.glAttachShader(program, vshader);
		checkGlError("glAttachShader: vshader");
		
		GLES20.glAttachShader(program, fshader);
		checkGlError("glAttachShader: fshader");
		
		GLES20.glLinkProgram(program);
		checkGlError("glLinkProgram");
		// Once linked, the program keeps its compiled code, so the shaders can be detached and
		// deleted right away without leaking them.
		GLES20.glDetachShader(program, fshader);
		GLES20.glDetachShader(program, vshader);
		GLES20.glDeleteShader(fshader);
		GLES20.glDeleteShader(vshader);
		
		if (LogFlags.isDebugLogging()) {
			Logger.log("VideoSource", "loadShader(): program: " + program);
		}
		return program;
	}
	
	/**
	 * Stores the values as given, with no range checks.
	 */
	public	void 			setSourceParams(int width, int height, float fps, int rotation)
	{
		if (LogFlags.isDebugLogging()) {
			Logger.log("VideoSource", "setSourceParams: width: " + width
					+ ", height; " + height + ", fps: " + fps
					+ ", rotation: " + rotation);
		}
		
		this.sourceWidth = width;
		this.sourceHeight = height;
		this.fps = fps;
		this.sourceRotation = rotation;
		
	}  
	
	public void setCall(VideoCall call)
	{
		if (LogFlags.isDebugLogging()) {
			// call.callId is read only when debug logging is on, so a null call throws here only
			// in that mode.
			Logger.log("VideoSource", "setCall: callId: " + call.callId);
		}
		this.call = call;
	}
	
	
	public void setDisplayPosition(float x, float y, float percentageDisplay)
	{
		if (LogFlags.isDebugLogging()) {
			Logger.log("VideoSource", "setDisplayPosition: centerX: " + x
					+ ", centerY; " + y + ", maxPercentage: "
					+ percentageDisplay);
		}
		
		// Values outside 0..100, or NaN, drop the whole update, centre included. For example, 150
		// leaves the previous centre and percentage in place.
		if (0.0F <= percentageDisplay && 100.0F >= percentageDisplay)
		{
			this.displayCenterX = x;
			this.displayCenterY = y;
			this.maxPercentage = percentageDisplay;
		}
		
	} 
	
	// signal handler when the source has a new frame available
	@Override
	public   synchronized  void onFrameAvailable(SurfaceTexture st) 
	{
		
		
		if (LogFlags.isTracingLogging()) {
			Logger.log("VideoSource", "onFrameAvailable");}
		
		// The flag is set before requestRender so the render pass it triggers sees the new frame.
		// A null listener from the constructor throws here.
		frameAvailable = true;
		listener.requestRender();
		
	}
	
	public FloatBuffer createFloatBuffer(float points[])
	{
		if (LogFlags.isDebugLogging()) {
			Logger.log("VideoSource", "getShaderBuffer()");
		}
		
		if (LogFlags.isTracingLogging()) {
			String pointString= "";
			// When tracing is on, this reads points[0..7], so an array shorter than 8 throws.
			for(int i=0;i<8; ++i)
			{
				pointString += " "+ Float.toString(points[i]);
			}
			Logger.log("VideoSource", "points: " + pointString);
		}
		// A direct buffer in native byte order is the form GL reads vertex data from. For example,
		// 8 floats allocate 32 bytes.
		FloatBuffer outB = ByteBuffer.allocateDirect(points.length*4). //4 bytes per float
		        order(ByteOrder.nativeOrder()).
		        asFloatBuffer();
		outB.put(points);
		// put leaves the position at the end, and GL reads from the current position, so it is
		// rewound to 0.
		outB.position(0);
		return outB;
	}
	
	
	public CaptureSource(VideoCallRenderer listener) {
		this.listener = listener;
	}
}
