/*
 * Hosts the video-call OpenGL ES 2.0 surface, but sets up the GL machinery only when the video
 * feature flag allows it; otherwise renderer stays null and the view acts as a plain surface. The
 * surface callbacks pass on to GLSurfaceView only when a renderer exists, yet always report
 * surface creation and destruction to the CallSetup singleton, so call setup learns about the
 * surface either way.
 */
package com.valnorel.android.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import valnorel.CallSetup;
import valnorel.FeatureFlags2;
import valnorel.LogFlags;
import valnorel.Logger;
import valnorel.VideoCallRenderer;

@SuppressLint("NewApi")
public class VideoCallSurfaceView extends GLSurfaceView
{	
	/**
	 * Null when video is not allowed; the surface callbacks check it before handing work to
	 * GLSurfaceView.
	 */
	public VideoCallRenderer renderer;
	
	public VideoCallSurfaceView(Context context)
	{
		super(context);
		
		if ( LogFlags.isDebugLogging() )
		{
			Logger.log( "VideoCallSurfaceView", "VideoCallSurfaceView" );
		}
		
		if( FeatureFlags2.isVideoAllowed() )
		{
			this.setEGLContextClientVersion(2); // set version of OpenGL ES API 
	        // RGBA at 8 bits each, a 16-bit depth buffer and no stencil; like the client version,
	        // this must be set before setRenderer, which rejects later changes.
	        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
	        this.setPreserveEGLContextOnPause(true);
	        renderer = new VideoCallRenderer( this );
	        this.setRenderer(renderer);
	        // Must follow setRenderer, which starts the GL thread; frames are drawn only when
	        // requestRender is called.
	        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
	        if (LogFlags.isTracingLogging())
	        {
	        	this.setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
	        }
		}
	}
	
	public VideoCallSurfaceView(Context context, AttributeSet attrs)
	{
		this(context);
	}
	
	@Override
	public void onDetachedFromWindow()
	{
		if ( LogFlags.isDebugLogging() )
		{
			Logger.log( "VideoCallSurfaceView", "onDetachedFromWindow" );
		}
		
		if( FeatureFlags2.isVideoAllowed() )
		{
			super.onDetachedFromWindow();
		}
	}
	
	@Override 
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		if( renderer != null )
		{
			super.surfaceChanged( holder, format, w, h );
		}
		
		if ( LogFlags.isDebugLogging() )
		{ 
			Logger.log( "VideoCallSurfaceView", "surfaceChanged: w: " + w + ", h: " + h 
					+ ", format: " + format );
		}
	}
	
	@Override
	public void surfaceCreated( SurfaceHolder holder )
	{
		if( renderer != null )
		{
			super.surfaceCreated( holder );
		}
		
		if ( LogFlags.isDebugLogging() )
		{
			Logger.log( "VideoCallSurfaceView", "surfaceCreated" );
		}
		
		CallSetup.getInstance().onSurfaceCreated( this );
	}
	
	@Override
	public void surfaceDestroyed( SurfaceHolder holder )
	{
		if( renderer != null )
		{
			super.surfaceDestroyed( holder );
		}
		
		if ( LogFlags.isDebugLogging() )
		{
			Logger.log( "VideoCallSurfaceView", "surfaceDestroyed" );
		}
		
		CallSetup.getInstance().onSurfaceDestroyed();
	}
}
