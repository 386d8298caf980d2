/*
 * Presents an Android VideoView as a form element. The view sits inside a LockableFrameLayout,
 * which sits inside a FramedLayout. FormElement's generic setters hold player settings: the text
 * is the background colour, the default value is the media path or URI, the help is what getValue
 * returns, and the caption is the foreground colour. create builds or adopts the view tree,
 * reapplies stored settings and installs the player listeners. setDefaultValue raises the
 * preparing flag when it loads media, waitWhilePreparing polls it, and the prepared and error
 * listeners clear it. Playback helpers return "" on success or a message otherwise, and
 * releaseView drops the views and listeners.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.concurrent.atomic.AtomicBoolean;

import pelbero.scanner.Action;
import pelbero.scanner.LockableFrameLayout;
import pelbero.scanner.StringHolder;

public class VideoPlayerControl extends FormElement
{
  /**
   * When true, reaching the end of the media runs this element's X28 command; setFormat recomputes
   * it from the format string.
   */
  boolean repeatOnCompletion = true;
  /**
   * Atomic because it is raised on the calling thread and cleared from player callbacks; true from
   * a media load until preparation ends or fails.
   */
  AtomicBoolean preparing = new AtomicBoolean(false);
  /**
   * Non-null only after the current media has been prepared; fillDuration and fillPosition use it
   * to decide whether media is loaded.
   */
  MediaPlayer mediaPlayer = null;

  public VideoView videoView = null;
  
  LockableFrameLayout videoFrame = null;
  
  /**
   * Percentage from 0 to 100, divided by 100 to get the 0.0–1.0 gain MediaPlayer takes.
   */
  int volume = 100;
  boolean showControls = true;
  boolean keepScreenOn = true;

  public VideoPlayerControl()
  {
    super();
    
    this.type = ElementType.MEDIAPLAYER;

    formIndex = 0;
    // One slot per layout index; requestLayout picks slots[form.orientation], so orientation must
    // be 0 or 1.
    slots = new DrawRect[2];
    slots[0] = new DrawRect();
    slots[1] = new DrawRect();

    dataPath = "";
  }
  
  @Override
  public void setText(String text)
  {
    // The colour is stored even without views; the video view takes it only while no media path is
    // set, and the prepared listener later makes the view transparent.
    this.backgroundColor = text;
    
    if (videoFrame != null)
    {
      videoFrame.setBackgroundColor(CUtil.parseColorOrNone(text, form.subProjectPrefix));
    }
    
    if (videoView != null)
    {
      if (this.uniqueKey.equals(""))
      {
        videoView.setBackgroundColor(CUtil.parseColorOrNone(this.backgroundColor, form.subProjectPrefix));        
      }

      videoView.setZOrderOnTop(false);
    }
  }
  
  @Override
  public void setLayoutMode(LayoutMode layoutMode)
  {
    this.layoutMode = layoutMode;
    
  }
  
  @Override
  public void setHelp(String help)
  {
    this.dataKey = help;
    
  }
  
  @Override
  public void setEnabled2(boolean value)
  {
    enabled = true;
    
    if (videoView != null)
    {
      videoView.setEnabled(true);
    }
    
  }
  
  @Override
  public void invalidate()
  {
  }
  
  @Override
  public void setAlignment(Alignment value)
  {
    alignment = value;
       
  }
  
  @Override
  public void setCaption(String caption)
  {
    this.foregroundColor = caption;
    
  }
  
  @Override
  public void setDefaultValue(final String value)
  {
    // Stored before the view check, so a value set before create is loaded when create calls this
    // method.
    this.uniqueKey = value;
    
    if (videoView == null) return;
    
    // Clearing mediaPlayer and raising preparing before posting makes the fill methods report no
    // media and makes waitWhilePreparing block until the new media prepares or fails.
    mediaPlayer = null;
    this.preparing.set(true);
    
    CUtil.runOnHandler(true, this.form.handler, new Action()
    {
      @Override
      public void run()
      {
        // Checked again because releaseView may null the view between posting and running.
        if (videoView == null) return;
        
        videoView.stopPlayback();
        
        if (value.length() != 0)
        {          
          // A value containing "://" is parsed as a URI; any other value is treated as a file path
          // with backslashes turned to forward slashes.
          if (value.contains("://"))
          {
            videoView.setVideoURI(Uri.parse(value));
          }
          else
          {
            videoView.setVideoPath(CUtil.toForwardSlashes(value));
          }
        }
        else
        {
          videoView.setVideoURI(null);

          videoView.setVisibility(View.GONE);
          videoView.setVisibility(View.VISIBLE);
        }        
      }
    });
    
  }
  

  @Override
  public void updateView()
  {
  }
  
  @Override
  public void applyVisibility(boolean visible)
  {
    super.applyVisibility(visible);
    
    if (videoView != null)
    {
      // INVISIBLE rather than GONE, so the view keeps its place in the layout while hidden.
      videoView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    
  }
  
  public LockableFrameLayout getVideoFrame()
  {
    return videoFrame;
  }

  /**
   * On success writes the duration in milliseconds to result and returns ""; on failure leaves
   * result unchanged and returns a message.
   */
  public String fillDuration(StringHolder result)
  {
    if (videoView != null)
    {
      if (mediaPlayer != null)
      {
        result.value = CUtil.intToString(videoView.getDuration());
  
        return "";
      }
      
      return "No media currently available!";
    }
    
    return "Media Player control not available!";
  }

  @Override
  public void setFormat(String format)
  {
    // Reset first, so an empty format or one without the X28 token leaves the completion event
    // off.
    this.repeatOnCompletion = false;
    
    if (!format.equals(""))
    {
      CMyToken token = new CMyToken(format, CDadosCarregados.tokenSeparator);

      // The X28 token enables the completion event
      while (token.HasTokens())
      {
        String tok = token.GetNextToken();

        if (tok.equalsIgnoreCase("X28"))
        {
          this.repeatOnCompletion = true;
        }
      }
    }
  
  }

  /**
   * Same rules as fillDuration, reporting the current playback position in milliseconds.
   */
  public String fillPosition(StringHolder result)
  {
    if (videoView != null)
    {
      if (mediaPlayer != null)
      {
        result.value = CUtil.intToString(videoView.getCurrentPosition());
  
        return "";
      }
      
      return "No media currently available!";
    }
    
    return "Media Player control not available!";
  }

  int getVolume()
  {
    return volume;
  }
  
  /**
   * Returns a message when there is no view or the media reports it cannot be paused.
   */
  String pausePlayback()
  {
    if (videoView != null)
    {
      if (videoView.canPause())
      {
        videoView.pause();
      }
      else
      {
        return "This media cannot be paused.";
      }
    }
    else
    {
      return "Media Player control not available!";
    }
    
    return "";
  }
  
  String startPlayback()
  {
    if (videoView != null)
    {
      videoView.start();
    }
    else
    {
      return "Media Player control not available!";
    }
    
    return "";
  }

  @Override
  public boolean create(AbsoluteLayout parentView, int elementIndex, Context context, View dataView)
  {
    // An adopted tree must have the LockableFrameLayout as child 0 of the FramedLayout and the
    // VideoView as its child 0, or the casts throw.
    if (dataView != null)
    {
      dataSource = (FramedLayout)dataView;
      videoFrame = (LockableFrameLayout)dataSource.getChildAt(0);
      videoView = (VideoView)videoFrame.getChildAt(0);
    }
    else
    {    
      dataSource = new FramedLayout(this, true);
      
      videoFrame = new LockableFrameLayout(context);
      dataSource.addView(videoFrame);
  
  
      videoView = new VideoView(context);
      
      // showControls is read only here, so changing it later has no effect until a new view tree
      // is built.
      if (this.showControls)
      {
        MediaController controller = new MediaController(context);      
        controller.setAnchorView(videoFrame);
        
        videoView.setMediaController(controller);
      }
      
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
  
      videoFrame.addView(videoView, lp);
    }
    
    videoView.setFocusable(true);
    videoView.setFocusableInTouchMode(true);
    
    reapplyAll();
        
    setVolume(this.volume);

    // Loads the stored path; the load itself is posted to the form's handler, not run inline.
    setDefaultValue(this.uniqueKey);
  
    videoView.setOnPreparedListener(new OnPreparedListener()
    {
      @Override
      public void onPrepared(final MediaPlayer mp)
      {
        if (videoView != null)
        {
          videoView.setBackgroundColor(Color.TRANSPARENT);          
        }

        // The player is reachable only from this callback, so the stored volume and keep-screen-on
        // setting are applied here; errors are swallowed so preparing is always cleared
        // afterwards.
        try
        {
          mediaPlayer = mp;
  
          if (mediaPlayer != null)
          {
            mediaPlayer.setVolume(volume / 100.f, volume / 100.f);
            mediaPlayer.setScreenOnWhilePlaying(keepScreenOn);
          }
        }
        catch (Exception ex)
        {
        }
        catch(Error ex)
        {            
        }
        
        preparing.set(false);
      }
    });

    videoView.setOnErrorListener(new OnErrorListener()
    {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra)
      {
        // Clears the flag so waiters stop; returning false leaves VideoView to carry on with its
        // own error handling.
        preparing.set(false);
        
        return false;
      }
    });

    videoView.setOnCompletionListener(new OnCompletionListener()
    {
      @Override
      public void onCompletion(MediaPlayer mp)
      {
        // The command handler is made in the callback, so its Handler binds to the callback
        // thread's looper.
        if (repeatOnCompletion)
        {
          CommandHandlers commands = new CommandHandlers(new Handler(), form);
    
          commands.runInBackground(form.formId, elementId, "X28");
        }
      }
    });


    // Only a newly built tree gets an id and is inserted into parentView at elementIndex; an
    // adopted tree keeps its current position.
    if (dataView == null)
    {
      setViewId(elementIndex);
  
      parentView.addView(getView(), elementIndex);
    }

    requestLayout();

    return true;
  }

  String seekTo(int value)
  {
    if (videoView != null)
    {      
      videoView.seekTo(value);
    }
    else
    {
      return "Media Player control not available!";
    }
    
    return "";
  }

  String setVolume(int value)
  {
    // Clamps to 0–100: 150 becomes 100 and -5 becomes 0. The value is stored even with no player
    // and is applied when media is prepared.
    if (value > 100)
    {
      value = 100;
    }
    else if (value < 0)
    {
      value = 0;
    }
    
    volume = value;

    if (mediaPlayer != null)
    {
      try
      {
        mediaPlayer.setVolume(volume / 100.f, volume / 100.f);
      }
      catch (Exception ex)
      {
        // The clamped volume is already stored, so only the live player change failed.
        return CUtil.exceptionToString(ex);
      }
    }
    
    return "";
  }

  @Override
  public boolean releaseView()
  {
    // Clearing preparing lets waitWhilePreparing return at its next poll; removing the listeners
    // stops callbacks from writing to this element after release.
    dataSource = null;
    mediaPlayer = null;
    preparing.set(false);
    
    if (videoFrame != null)
    {
      videoFrame = null;
    }
    
    if (videoView != null)
    {
      videoView.setOnPreparedListener(null);
      videoView.setOnErrorListener(null);
      videoView.setOnCompletionListener(null);
      
      videoView = null;
    }
   
    return true;
  }

  /**
   * Pausable media is paused and rewound to 0; otherwise playback is stopped and the stored path
   * is loaded again through setDefaultValue.
   */
  String pauseOrRestart()
  {
    if (videoView != null)
    {
      if (videoView.canPause())
      {
        videoView.pause();
        videoView.seekTo(0);
      }
      else
      {
        videoView.stopPlayback();

        setDefaultValue(this.uniqueKey);
      }
    }
    else
    {
      return "Media Player control not available!";
    }
    
    return "";
    
  }
  
  // Polls in 100 ms steps until preparation ends or the timeout elapses
  public void waitWhilePreparing(int timeout)
  {
    if (preparing.get())
    {
      // Polls timeout / 100 times: a timeout of 550 gives 5 polls of 100 ms, and a timeout under
      // 100 returns at once; it returns early as soon as preparing clears.
      for (int i = 0; i < timeout / 100; i++)
      {
        CUtil.sleepMillis(100);
        
        if (preparing.get() == false) return;
      }
    }
  }
  
  @Override
  public String getValue()
  {
    return dataKey;
  }
  
  @Override
  public int getCount()
  {
    return 0;
  }
  
  @Override
  public View getView()
  {
    return dataSource;
  }
  
  @Override
  public String getText()
  {
    return uniqueKey;
  }
  
  @Override
  public void requestLayout()
  {
    // Nothing to lay out before create has built or adopted the frame.
    if (videoFrame == null) return;
    
    updateView();
    
    // Picks the rectangle for the form's current orientation; left and width are converted with 1,
    // top and height with 2, before the FramedLayout positions its children.
    final DrawRect slot = slots[form.orientation];
    
    dataSource.layoutChildren(form.toPixels(slot.getLeftEdge(), 1), form.toPixels(slot.getTopEdge(), 2), form.toPixels(slot.getWidth(), 1), form.toPixels(slot.getHeight(), 2));
  }

}
