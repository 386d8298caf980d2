/*
 * Shows one image with a text label on a form, placing both views inside a container according to
 * per-orientation bounds arrays. setDefaultValue and setImageFile turn raw strings into a primary
 * path and a fallback path, then post loadImage to the form handler. loadImage has three routes.
 * Pinch-zoom views load the file directly, and remote pinch-zoom URLs go to ImageLoadTask on a new
 * thread. When fieldIndex is 3, bitmaps are composed into a StateListDrawable. All other fields
 * build a Glide request. loadCounter versions every load so that background results from an older
 * request are dropped. create builds or reuses the views, replays stored state, then requestLayout
 * positions the views and triggers the first load.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import pelbero.scanner.Action;
import pelbero.scanner.IntHolder;
import pelbero.scanner.StringHolder;
import pelbero.scanner.ZoomableImageView;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageField extends FormElement
{

//	~ Instance fields .........................................................................

	boolean		fixedSize;
	/**
	 * Set through setScaleModeIndex. createViews reads it to pick the view class, and loadImage
	 * reads it to pick how the bitmap or Glide request is scaled.
	 */
	ScaleMode		scaleMode;
	/**
	 * loadImage takes the bitmap-composition route when this is 3, and create attaches
	 * press-feedback touch listeners when it is 2.
	 */
	int			fieldIndex;
	/**
	 * Bit 1 turns on wrapping with a line count fitted to the height. Bit 2 turns on end
	 * ellipsizing. Other bits are ignored.
	 */
	int			textFlags	= 0;
	/**
	 * Set after loadImage applies an image, or after it fails. Cleared whenever a path changes. On
	 * the Glide route, a call with resize true is skipped while this is set, so relayouts do not
	 * restart a finished load.
	 */
	private boolean	loadPending	= false;


	/**
	 * Prefix joined to relative image strings. When it is empty, bare file names are placed under
	 * CDadosCarregados.projectPath.
	 */
	String	baseDirectory	= "";
	/**
	 * Primary path used by loadImage and returned by getText. Remote sources can replace it with
	 * the local file produced by the download.
	 */
	String	resolvedPath	= "";
	/**
	 * Used when the primary file is missing or fails in Glide. When fieldIndex is 3, it becomes
	 * the pressed-state image instead.
	 */
	String	fallbackPath	= "";
	/**
	 * Unresolved string last passed to setImageFile, kept so that create can replay it.
	 */
	String	rawPath			= "";

	/**
	 * Container size captured on ACTION_DOWN. The touch listeners compare move coordinates against
	 * it to drop the pressed look once the finger leaves.
	 */
	float savedWidth	= 0;
	float savedHeight	= 0;
	/**
	 * True between a press and its release, cancel or move-out. It gates the non-down branches of
	 * both touch listeners.
	 */
	boolean	pressed	= false;

	/**
	 * Each array holds form units for index 0 and index 1, and is read with form.orientation.
	 * setBounds fills both entries, and setLayoutMode may overwrite the current one.
	 */
	int[]	leftBounds		= new int[2];
	int[]	topBounds		= new int[2];
	int[]	widthBounds		= new int[2];
	int[]	heightBounds	= new int[2];

	/**
	 * Same two-entry layout as the image bounds, but for the label TextView.
	 */
	int[]	labelLeftBounds		= new int[2];
	int[]	labelTopBounds		= new int[2];
	int[]	labelWidthBounds	= new int[2];
	int[]	labelHeightBounds	= new int[2];

	/**
	 * Non-null only between create and releaseView. Most methods use it as the test for whether
	 * views exist yet.
	 */
	public FormLayoutView	container	= null;
	/**
	 * A ZoomableImageView in PINCH_ZOOM mode, otherwise a plain ImageView. It is always child 0 of
	 * container, which create relies on when reusing views.
	 */
	View					imageView	= null;
	/**
	 * Child 1 of container, added after imageView so it draws over the image.
	 */
	TextView				textView	= null;

	// incremented on every load request, so that stale asynchronous loads can be discarded
	private AtomicInteger	loadCounter	= new AtomicInteger ( 0 );

	/**
	 * toScaleMode maps 1 to 6 onto ORIGINAL through PROPORTIONALLY_FILL. UNDEFINED is never
	 * produced by that mapping.
	 */
	public enum ScaleMode
	{
		UNDEFINED,
		ORIGINAL,
		STRETCHED,
		PROPORTIONALLY_FIT,
		CENTERED,
		PINCH_ZOOM,
		PROPORTIONALLY_FILL}



//	~ Constructors ............................................................................

	public ImageField()
	{
		type 		= ElementType.IMAGE;
		formIndex	= 0;
		// One DrawRect per orientation, matching the two-entry bounds arrays.
		slots		= new DrawRect[2];

		slots[0]	= new DrawRect();
		slots[1]	= new DrawRect();
		dataPath	= "";
	}



//	~ Methods .................................................................................

	static AtomicInteger getLoadCounter ( ImageField field )
	{
		// ImageLoadTask and ImageLoadCallback compare their own load id with this counter to tell
		// whether a newer load has started.
		return field.loadCounter;
	}


	/**
	 * Returns a power-of-two subsampling factor for a bounds-only decode. Example: a 4000x1000
	 * image with a 500x500 request has halves of 2000x500. In pinch-zoom mode the loop needs both
	 * halves above the request, and 500 is not above 500, so the result is 1. In the other mode
	 * the loop continues while either half is above the request, giving 2 and then 4, where the
	 * halves are 1000x250 against 500x500 wait no; stepping 1, 2, 4 leaves halves of 500x125,
	 * neither above 500, so the result is 4.
	 */
	public static int calcInSampleSize ( BitmapFactory.Options options, int reqWidth, int reqHeight, boolean pinchZoom )
	{
		// Raw height and width of image
		final int height	= options.outHeight;
		final int width		= options.outWidth;
		// 1 means no subsampling. It is returned when the bounds are not larger than the request,
		// which includes non-positive sizes from a failed bounds decode.
		int inSampleSize	= 1;

		if ( pinchZoom )
		{
			// Needs both sides larger, so the decoded image never falls below the requested size
			// on either axis. That keeps detail for zooming.
			if ( height > reqHeight && width > reqWidth )
			{
				final int halfHeight	= height / 2;
				final int halfWidth		= width / 2;

				// Calculate the largest inSampleSize value that is a power of 2 and keeps both
				// height and width larger than the requested height and width.
				while ( ( halfHeight / inSampleSize ) > reqHeight && ( halfWidth / inSampleSize ) > reqWidth )
				{
					inSampleSize *= 2;
				}
			}
		}
		else
		{
			// Either side being larger is enough to start shrinking. The result may drop one axis
			// well below the request.
			if ( height > reqHeight || width > reqWidth )
			{
				final int halfHeight	= height / 2;
				final int halfWidth		= width / 2;

				// Calculate the smallest inSampleSize value that is a power of 2 and brings both
				// half dimensions within the requested height and width.
				while ( ( halfHeight / inSampleSize ) > reqHeight || ( halfWidth / inSampleSize ) > reqWidth )
				{
					inSampleSize *= 2;
				}
			}
		}

		return inSampleSize;
	}


	/**
	 * Any value outside 1 to 6, including 0 and negatives, falls back to ORIGINAL.
	 */
	public static ScaleMode toScaleMode ( int i )
	{
		ScaleMode	result;

		if ( i == 1 )
		{
			result	= ScaleMode.ORIGINAL;
		}
		else if ( i == 2 )
		{
			result	= ScaleMode.STRETCHED;
		}
		else if ( i == 3 )
		{
			result	= ScaleMode.PROPORTIONALLY_FIT;
		}
		else if ( i == 4 )
		{
			result	= ScaleMode.CENTERED;
		}
		else if ( i == 5 )
		{
			result	= ScaleMode.PINCH_ZOOM;
		}
		else if ( i == 6 )
		{
			result	= ScaleMode.PROPORTIONALLY_FILL;
		}
		else
		{
			result	= ScaleMode.ORIGINAL;
		}

		return result;
	}


	/**
	 * Stores the string as the background colour, repaints the container with it, then reloads
	 * with reset true. With reset set, the pinch-zoom and Glide routes do nothing. Only the
	 * fieldIndex 3 route redraws, and it picks up the new colour for its fill.
	 */
	@Override
	public void setText ( final String str )
	{
		backgroundColor	= str;

		if ( container != null )
		{
			container.setBackgroundColor ( CUtil.parseColorOrNone ( backgroundColor, form.subProjectPrefix ) );
		}

		loadImage ( true, false );
	}


	/**
	 * Called only by create for fresh views. The two addView calls must stay in this order because
	 * a reused container is read back by child index.
	 */
	void createViews ( )
	{
		if ( container == null )
		{
			container	= new FormLayoutView ( form, form.controls, form );
		}

		// Allows zooming from 0.1x out to 100x in.
		if ( scaleMode == ScaleMode.PINCH_ZOOM )
		{
			imageView	= new ZoomableImageView ( form );
			( (ZoomableImageView) imageView ).setMinZoom ( 0.1f );
			( (ZoomableImageView) imageView ).setMaxZoom ( 100.0f );
		}
		else
		{
			imageView	= new ImageView ( form );
		}

		textView	= new TextView ( form );
		// Transparent backgrounds on both views let the container colour and the image show
		// through.
		textView.setBackgroundColor ( Color.TRANSPARENT );
		textView.setIncludeFontPadding ( false );
		imageView.setBackgroundColor ( Color.TRANSPARENT );

		// DrawRect are converted to pixels per axis; the second argument to toPixels is 1 for
		// horizontal and 2 for vertical values.
		container.addView ( imageView, new AbsoluteLayout.LayoutParams ( form.toPixels ( widthBounds[form.orientation], 1 ), form.toPixels ( heightBounds[form.orientation], 2 ), form.toPixels ( leftBounds[form.orientation], 1 ), form.toPixels ( topBounds[form.orientation], 2 ) ) );
		container.addView ( textView, new AbsoluteLayout.LayoutParams ( form.toPixels ( labelWidthBounds[form.orientation], 1 ), form.toPixels ( labelHeightBounds[form.orientation], 2 ), form.toPixels ( labelLeftBounds[form.orientation], 1 ), form.toPixels ( labelTopBounds[form.orientation], 2 ) ) );
	}


	/**
	 * The second set of values, left1 through labelHeight1, is read only when
	 * CDadosCarregados.rotationMode is 3. fixedSize decides whether setLayoutMode later overwrites
	 * these bounds from the slot size.
	 */
	void setBounds ( boolean fixedSize, int left0, int top0, int width0, int height0, int labelLeft0, int labelTop0, int labelWidth0, int labelHeight0,
			int left1, int top1, int width1, int height1, int labelLeft1, int labelTop1, int labelWidth1, int labelHeight1 )
	{
		this.fixedSize	= fixedSize;

		leftBounds[0]		= left0;
		topBounds[0]		= top0;
		widthBounds[0]		= width0;
		heightBounds[0]		= height0;

		labelLeftBounds[0]	= labelLeft0;
		labelTopBounds[0]	= labelTop0;

		labelWidthBounds[0]		= labelWidth0;
		labelHeightBounds[0]	= labelHeight0;

		// second orientation: scaled, explicit or copied from the first one
		if ( CDadosCarregados.rotationMode == 1 || CDadosCarregados.rotationMode == 2 )
		{
			leftBounds[1]		= form.scaleHorizontal ( left0 );
			topBounds[1]		= form.scaleVertical ( top0 );

			widthBounds[1]		= form.scaleHorizontal ( width0 );
			heightBounds[1]		= form.scaleVertical ( height0 );

			labelLeftBounds[1]	= form.scaleHorizontal ( labelLeft0 );
			labelTopBounds[1]	= form.scaleVertical ( labelTop0 );

			labelWidthBounds[1]		= form.scaleHorizontal ( labelWidth0 );
			labelHeightBounds[1]	= form.scaleVertical ( labelHeight0 );
		}
		else if ( CDadosCarregados.rotationMode == 3 )
		{
			leftBounds[1]		= left1;
			topBounds[1]		= top1;
			widthBounds[1]		= width1;
			heightBounds[1]		= height1;

			labelLeftBounds[1]	= labelLeft1;
			labelTopBounds[1]	= labelTop1;

			labelWidthBounds[1]		= labelWidth1;
			labelHeightBounds[1]	= labelHeight1;
		}
		else
		{
			leftBounds[1]		= left0;
			topBounds[1]		= top0;

			widthBounds[1]		= width0;
			heightBounds[1]		= height0;

			labelLeftBounds[1]	= labelLeft0;
			labelTopBounds[1]	= labelTop0;

			labelWidthBounds[1]		= labelWidth0;
			labelHeightBounds[1]	= labelHeight0;
		}
	}


	@Override
	public void setDefaultValue ( String str )
	{
		// Cleared so the next load, even one made with resize true, is not skipped.
		loadPending	= false;
		// The raw value is kept in uniqueKey so create can replay it through this method.
		uniqueKey	= str;

		if ( str.indexOf ( "://" ) < 0 || CUtil.leftChars ( str, 7 ).equalsIgnoreCase ( "file://" ) )
		{
			str	= CUtil.toForwardSlashes ( str );
		}

		if ( str.equals ( "" ) )
		{
			resolvedPath	= "";
		}
		else
		{
			if ( baseDirectory.equals ( "" ) )
			{
				// A bare name gets the project path. Example: "logo.png" becomes projectPath +
				// "\\logo.png", and then forward slashes throughout.
				if ( str.indexOf ( "\\" ) < 0 && str.indexOf ( "/" ) < 0 )
				{
					str				= CDadosCarregados.projectPath + "\\" + str;
					resolvedPath	= CUtil.toForwardSlashes ( str );
				}
				else
				{
					// Values that already contain a separator, URLs included, are used unchanged.
					resolvedPath	= str;
				}
			}
			else
			{
				// Joins base and value with exactly one separator. Example: base "img/" with
				// "/a.png" gives "img/a.png", and base "img" with "a.png" gives "img/a.png".
				if ( CUtil.toForwardSlashes ( baseDirectory ).endsWith ( "/" ) )
				{
					// base ends in directory separator.

					if ( CUtil.toForwardSlashes ( str ).startsWith ( "/" ) )
					{
						// value has redundant separator.
						resolvedPath	= baseDirectory + CUtil.substringFrom ( str, 1 );
					}
					else
					{
						resolvedPath	= baseDirectory + str;
					}
				}
				else
				{
					// base does not end in directory separator.

					if ( CUtil.toForwardSlashes ( str ).startsWith ( "/" ) )
					{
						// value has included separator.
						resolvedPath	= baseDirectory + str;
					}
					else
					{
						resolvedPath	= CUtil.toForwardSlashes ( baseDirectory + "\\" + str );
					}
				}
			}
		}

		// Nothing loads while container is null. create uses this to replay paths before the views
		// are ready.
		if ( container != null )
		{
			CUtil.runOnHandler ( true, form.handler, new Action ( )
			{
				@Override
				public void run ( )
				{
					loadImage ( false, false );
				}
			} );
		}
	}


	/**
	 * reset true disables the pinch-zoom and Glide routes. resize true skips the Glide route once
	 * loadPending is set. The fieldIndex 3 route ignores both flags and always redraws at the
	 * current cell size.
	 */
	void loadImage ( boolean reset, boolean resize )
	{
		int		holderId;
		String	path;
		String	backupPath;
		int		httpScheme;

		// Incremented before anything else, so any ImageLoadTask already running sees a mismatch
		// and discards its result. This holds even when this call draws nothing.
		holderId	= loadCounter.incrementAndGet ( );

		if ( container != null )
		{
			// Both paths go through ResourceLoader with the sub-project prefix. Only the resolved
			// strings are opened, while the scheme checks below still read the stored fields.
			path	= ResourceLoader.resolveResourcePath ( resolvedPath, form.subProjectPrefix );

			if ( !fallbackPath.isEmpty ( ) )
			{
				backupPath	= ResourceLoader.resolveResourcePath ( fallbackPath, form.subProjectPrefix );
			}
			else
			{
				backupPath	= "";
			}

			// Read only by the Glide route, where an http or https source keeps Glide's normal
			// caching.
			if ( resolvedPath.toLowerCase ( ).startsWith ( "http://" ) || resolvedPath.toLowerCase ( ).startsWith ( "https://" ) )
			{
				httpScheme	= 1;
			}
			else
			{
				httpScheme	= 0;
			}

			pageHolder.linkFocusOrder ( );

			try
			{
				if ( scaleMode == ScaleMode.PINCH_ZOOM )
				{
					if ( !reset )
					{
						// Any scheme other than file or content counts as remote. The download
						// runs on a new thread, and ImageLoadTask later reruns this method with
						// resolvedPath pointing at the local copy.
						if ( path.indexOf ( "://" ) >= 0 && !CUtil.leftChars ( path, 7 ).equalsIgnoreCase ( "file://" ) && !CUtil.leftChars ( path, 10 ).equalsIgnoreCase ( "content://" ) )
						{
							new Thread ( new ImageLoadTask ( this, holderId, path, backupPath, reset, resize ) ).start ( );

							return;
						}

						// A missing primary file is swapped for the fallback before loading.
						if ( fieldIndex != 3 && !fallbackPath.isEmpty ( ) )
						{
							if ( !CUtil.fileExists ( path ) )
							{
								path	= backupPath;
							}
						}

						File file							= new File ( path );
						ZoomableImageView imageViewLocal	= (ZoomableImageView) imageView;
						Matrix matrix						= null;
						ExifInterface exif					= null;

						try
						{
							// EXIF is read only to decide whether to decode. Any 90, 180 or 270
							// rotation tag takes the bitmap path through rotateBitmapByExif. All
							// other tags, mirrored ones included, load the file URI directly.
							exif	= new ExifInterface ( path );

							int orientation	= exif.getAttributeInt ( ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED );
							switch ( orientation )
							{
								case ExifInterface.ORIENTATION_ROTATE_90:
									matrix	= new Matrix ( );
									matrix.postRotate ( 90 );
									break;
								case ExifInterface.ORIENTATION_ROTATE_180:
									matrix	= new Matrix ( );
									matrix.postRotate ( 180 );
									break;
								case ExifInterface.ORIENTATION_ROTATE_270:
									matrix	= new Matrix ( );
									matrix.postRotate ( 270 );
									break;
							}

							if ( matrix != null )
							{
								Bitmap bitmap			= CUtil.loadBitmap ( path, form );
								Bitmap rotatedBitmap	= CUtil.rotateBitmapByExif ( bitmap, path, form );

								imageViewLocal.setImageBitmap ( rotatedBitmap );
							}
							else
							{
								imageViewLocal.setImageURI ( Uri.fromFile ( file ) );
							}
						}
						catch ( Exception | OutOfMemoryError e )
						{
							// Any failure reading EXIF or decoding the bitmap falls back to
							// letting the view load the file URI itself.
							imageViewLocal.setImageURI ( Uri.fromFile ( file ) );
						}

						// Ajusta o zoom em ImageView PinchZoom
						imageViewLocal.resetZoom ( );
						imageViewLocal.setZoom ( imageViewLocal.getCurrentZoom ( ) );

						loadPending	= true;
					}
				}
				else
				{
					// Builds full-cell bitmaps in code instead of using the view's scale type. The
					// image goes in the default state and the fallback in the pressed state.
					if ( fieldIndex == 3 )
					{
						IntHolder spaceLeft		= new IntHolder ( 0 );
						IntHolder spaceTop		= new IntHolder ( 0 );
						IntHolder spaceRight	= new IntHolder ( 0 );
						IntHolder spaceBottom	= new IntHolder ( 0 );
						double nx, ny;
						double imageWidth, imageHeight;
						int orientationCell;
						Bitmap bitmap, bitmap2;

						orientationCell	= form.orientation;

						computeCellInsets ( spaceLeft, spaceTop, spaceRight, spaceBottom );

						// The insets shrink the drawable area proportionally. Example: 10 px on
						// each side of a 200 px wide slot gives nx = 1 - 20/200 = 0.9.
						if ( spaceLeft.value > 0 || spaceRight.value > 0 )
						{
							nx	= 1.0 - ( ( spaceLeft.value + spaceRight.value ) / (double) form.toPixels ( slots[orientationCell].getWidth ( ), 1 ) );
						}
						else
						{
							nx	= 1.0;
						}

						if ( spaceTop.value > 0 || spaceBottom.value > 0 )
						{
							ny	= 1.0 - ( ( spaceTop.value + spaceBottom.value ) / (double) form.toPixels ( slots[orientationCell].getHeight ( ), 2 ) );
						}
						else
						{
							ny	= 1.0;
						}

						imageWidth	= form.toPixels ( widthBounds[orientationCell], 1 ) * nx;
						imageHeight	= form.toPixels ( heightBounds[orientationCell], 2 ) * ny;

						// Unlike the pinch-zoom route, remote files are downloaded inline here
						// before any decoding.
						if ( path.indexOf ( "://" ) >= 0 && !CUtil.leftChars ( path, 7 ).equalsIgnoreCase ( "file://" ) && !CUtil.leftChars ( path, 10 ).equalsIgnoreCase ( "content://" ) )
						{
							path	= CUtil.downloadUrlToFile ( path, true );

							if ( path.isEmpty ( ) )
							{
								if ( fieldIndex != 3 && !fallbackPath.isEmpty ( ) )
								{
									if ( backupPath.indexOf ( "://" ) >= 0 && !CUtil.leftChars ( backupPath, 7 ).equalsIgnoreCase ( "file://" ) && !CUtil.leftChars ( backupPath, 10 ).equalsIgnoreCase ( "content://" ) )
									{
										path	= CUtil.downloadUrlToFile ( backupPath, true );
									}
									else
									{
										path	= backupPath;
									}
								}
							}

							// The downloaded local file replaces the URL, so later reloads and
							// getText use the local copy.
							resolvedPath	= path;
						}
						else
						{
							if ( fieldIndex != 3 && !fallbackPath.isEmpty ( ) )
							{
								if ( !CUtil.fileExists ( path ) )
								{
									path	= backupPath;
								}
							}
						}

						( (ImageView) imageView ).setImageDrawable ( null );

						// Pressed entries are added before the WILD_CARD entry because
						// StateListDrawable uses the first matching state. A wildcard added first
						// would hide the pressed image.
						StateListDrawable states	= new StateListDrawable ( );

						// The decoded bitmap is used directly as the background, and the view
						// stretches a background drawable to its own bounds.
						if ( scaleMode == ScaleMode.STRETCHED )
						{
							bitmap	= null;

							try
							{
								bitmap	= CUtil.rotateBitmapByExif ( decodeScaled ( path, (int) (float) imageWidth, (int) (float) imageHeight, true ), path, form );
							}
							catch ( Exception | OutOfMemoryError e )
							{}

							if ( !fallbackPath.equals ( "" ) )
							{
								if ( fieldIndex == 3 )
								{
									bitmap2	= null;

									try
									{
										bitmap2	= CUtil.rotateBitmapByExif ( decodeScaled ( backupPath, (int) (float) imageWidth, (int) (float) imageHeight, true ), backupPath, form );
									}
									catch ( Exception | OutOfMemoryError e )
									{}

									if ( bitmap2 != null )
									{
										states.addState ( new int[]{android.R.attr.state_pressed}, new BitmapDrawable ( bitmap2 ) );
									}
								}
							}

							if ( bitmap != null )
							{
								states.addState ( StateSet.WILD_CARD, new BitmapDrawable ( bitmap ) );
							}

							imageView.setBackgroundDrawable ( states );
						}
						else if ( scaleMode == ScaleMode.PROPORTIONALLY_FIT )
						{
							// Example: a 300x200 cell and a 600x300 bitmap give aspectFit =
							// min(0.5, 0.667) = 0.5. The bitmap is drawn at 300x150 with top 25,
							// and the bands above and below are filled with the background colour.
							float cellWidth		= (float) imageWidth;
							float cellHeight	= (float) imageHeight;

							bitmap	= null;

							try
							{
								bitmap	= CUtil.rotateBitmapByExif ( decodeScaled ( path, (int) cellWidth, (int) cellHeight, false ), path, form );
							}
							catch ( Exception | OutOfMemoryError e )
							{}

							float aspectFit;
							float newBitmapWidth;
							float newBitmapHeight;

							if ( bitmap != null )
							{
								aspectFit	= Math.min ( cellWidth / bitmap.getWidth ( ), cellHeight / bitmap.getHeight ( ) );

								newBitmapWidth	= bitmap.getWidth ( ) * aspectFit;
								newBitmapHeight	= bitmap.getHeight ( ) * aspectFit;

								Bitmap modifiedBitmap	= Bitmap.createBitmap ( (int) imageWidth, (int) imageHeight, Bitmap.Config.ARGB_8888 );

								// The whole cell is painted first, so areas the image does not
								// cover show the background colour.
								modifiedBitmap.eraseColor ( CUtil.parseColorOrBlack ( backgroundColor, form.subProjectPrefix ) );

								Canvas canvas	= new Canvas ( modifiedBitmap );

								float left		= (float) ( ( imageWidth - newBitmapWidth ) / 2.0 );
								float top		= (float) ( ( imageHeight - newBitmapHeight ) / 2.0 );
								float right		= left + newBitmapWidth;
								float bottom	= top + newBitmapHeight;
								RectF dstRect	= new RectF ( left, top, right, bottom );

								// A null source rectangle scales the whole bitmap into dstRect.
								canvas.drawBitmap ( bitmap, null, dstRect, CDadosCarregados.bitmapPaint );

								bitmap	= modifiedBitmap;
							}

							if ( !fallbackPath.equals ( "" ) )
							{
								if ( fieldIndex == 3 )
								{
									bitmap2	= null;

									try
									{
										bitmap2	= CUtil.rotateBitmapByExif ( decodeScaled ( backupPath, (int) cellWidth, (int) cellHeight, false ), backupPath, form );
									}
									catch ( Exception | OutOfMemoryError e )
									{}

									if ( bitmap2 != null )
									{
										aspectFit	= Math.min ( cellWidth / bitmap2.getWidth ( ), cellHeight / bitmap2.getHeight ( ) );

										newBitmapWidth	= bitmap2.getWidth ( ) * aspectFit;
										newBitmapHeight	= bitmap2.getHeight ( ) * aspectFit;

										float left		= (float) ( ( imageWidth - newBitmapWidth ) / 2.0 );
										float top		= (float) ( ( imageHeight - newBitmapHeight ) / 2.0 );
										float right		= left + newBitmapWidth;
										float bottom	= top + newBitmapHeight;
										RectF dstRect	= new RectF ( left, top, right, bottom );

										Bitmap modifiedBitmap	= Bitmap.createBitmap ( (int) imageWidth, (int) imageHeight, Bitmap.Config.ARGB_8888 );

										modifiedBitmap.eraseColor ( CUtil.parseColorOrBlack ( backgroundColor, form.subProjectPrefix ) );

										Canvas canvas	= new Canvas ( modifiedBitmap );
										canvas.drawBitmap ( bitmap2, null, dstRect, CDadosCarregados.bitmapPaint );

										states.addState ( new int[]{android.R.attr.state_pressed}, new BitmapDrawable ( modifiedBitmap ) );
									}
								}
							}

							if ( bitmap != null )
							{
								states.addState ( StateSet.WILD_CARD, new BitmapDrawable ( bitmap ) );
							}

							imageView.setBackgroundDrawable ( states );
						}
						else if ( scaleMode == ScaleMode.CENTERED )
						{
							// No scaling is done. Example: a 400 px wide bitmap in a 300 px cell
							// gets pos = -50, so 50 px are cut from each side.
							bitmap	= null;

							try
							{
								bitmap	= CUtil.rotateBitmapByExif ( CUtil.loadBitmap ( path, form ), path, form );
							}
							catch ( Exception | OutOfMemoryError e )
							{}

							if ( bitmap != null )
							{
								// draws the image centered in the cell
								int pos			= (int) ( ( imageWidth - bitmap.getWidth ( ) ) / 2.0 );
								int posTop		= (int) ( ( imageHeight - bitmap.getHeight ( ) ) / 2.0 );

								Bitmap centeredBitmap	= Bitmap.createBitmap ( (int) imageWidth, (int) imageHeight, Bitmap.Config.ARGB_8888 );
								centeredBitmap.eraseColor ( CUtil.parseColorOrBlack ( backgroundColor, form.subProjectPrefix ) );

								Canvas canvas	= new Canvas ( centeredBitmap );
								canvas.drawBitmap ( bitmap, pos, posTop, CDadosCarregados.bitmapPaint );
								bitmap	= centeredBitmap;
							}

							if ( !fallbackPath.equals ( "" ) )
							{
								if ( fieldIndex == 3 )
								{
									bitmap2	= null;

									try
									{
										bitmap2	= CUtil.rotateBitmapByExif ( CUtil.loadBitmap ( backupPath, form ), backupPath, form );
									}
									catch ( Exception | OutOfMemoryError e )
									{}

									if ( bitmap2 != null )
									{
										Bitmap modifiedBitmap	= Bitmap.createBitmap ( (int) imageWidth, (int) imageHeight, Bitmap.Config.ARGB_8888 );

										modifiedBitmap.eraseColor ( CUtil.parseColorOrBlack ( backgroundColor, form.subProjectPrefix ) );

										int pos2		= (int) ( ( imageWidth - bitmap2.getWidth ( ) ) / 2.0 );
										int posTop2		= (int) ( ( imageHeight - bitmap2.getHeight ( ) ) / 2.0 );

										Canvas canvas	= new Canvas ( modifiedBitmap );
										canvas.drawBitmap ( bitmap2, pos2, posTop2, CDadosCarregados.bitmapPaint );
										states.addState ( new int[]{android.R.attr.state_pressed}, new BitmapDrawable ( modifiedBitmap ) );
									}
								}
							}

							if ( bitmap != null )
							{
								states.addState ( StateSet.WILD_CARD, new BitmapDrawable ( bitmap ) );
							}

							imageView.setBackgroundDrawable ( states );
						}
						else if ( scaleMode == ScaleMode.PROPORTIONALLY_FILL )
						{
							// The larger ratio makes the image cover the cell. Example: a 300x200
							// cell and a 600x300 bitmap give max(0.5, 0.667) = 0.667, so it is
							// drawn at 400x200 from left -50 and cropped at both sides.
							float cellWidth		= (float) imageWidth;
							float cellHeight	= (float) imageHeight;

							bitmap	= null;

							try
							{
								bitmap	= CUtil.rotateBitmapByExif ( decodeScaled ( path, (int) cellWidth, (int) cellHeight, false ), path, form );
							}
							catch ( Exception | OutOfMemoryError e )
							{}

							float aspectCrop;
							float aspectFit;
							float newBitmapWidth;
							float newBitmapHeight;

							if ( bitmap != null )
							{
								aspectCrop		= Math.max ( cellWidth / bitmap.getWidth ( ), cellHeight / bitmap.getHeight ( ) );
								newBitmapWidth	= bitmap.getWidth ( ) * aspectCrop;
								newBitmapHeight	= bitmap.getHeight ( ) * aspectCrop;

								float left		= (float) ( ( imageWidth - newBitmapWidth ) / 2.0 );
								float top		= (float) ( ( imageHeight - newBitmapHeight ) / 2.0 );
								float right		= left + newBitmapWidth;
								float bottom	= top + newBitmapHeight;
								RectF dstRect	= new RectF ( left, top, right, bottom );

								Bitmap modifiedBitmap	= Bitmap.createBitmap ( (int) imageWidth, (int) imageHeight, Bitmap.Config.ARGB_8888 );
								modifiedBitmap.eraseColor ( CUtil.parseColorOrBlack ( backgroundColor, form.subProjectPrefix ) );

								Canvas canvas	= new Canvas ( modifiedBitmap );
								canvas.drawBitmap ( bitmap, null, dstRect, CDadosCarregados.bitmapPaint );

								bitmap	= modifiedBitmap;
							}

							if ( !fallbackPath.equals ( "" ) )
							{
								if ( fieldIndex == 3 )
								{
									bitmap2	= null;

									try
									{
										bitmap2	= CUtil.rotateBitmapByExif ( decodeScaled ( backupPath, (int) cellWidth, (int) cellHeight, false ), backupPath, form );
									}
									catch ( Exception | OutOfMemoryError e )
									{}

									// The pressed image is fitted with the smaller ratio rather
									// than cropped like the default image.
									if ( bitmap2 != null )
									{
										aspectFit		= Math.min ( cellWidth / bitmap2.getWidth ( ), cellHeight / bitmap2.getHeight ( ) );
										newBitmapWidth	= bitmap2.getWidth ( ) * aspectFit;
										newBitmapHeight	= bitmap2.getHeight ( ) * aspectFit;

										float left		= (float) ( ( imageWidth - newBitmapWidth ) / 2.0 );
										float top		= (float) ( ( imageHeight - newBitmapHeight ) / 2.0 );
										float right		= left + newBitmapWidth;
										float bottom	= top + newBitmapHeight;
										RectF dstRect	= new RectF ( left, top, right, bottom );

										Bitmap modifiedBitmap	= Bitmap.createBitmap ( (int) imageWidth, (int) imageHeight, Bitmap.Config.ARGB_8888 );
										modifiedBitmap.eraseColor ( CUtil.parseColorOrBlack ( backgroundColor, form.subProjectPrefix ) );

										Canvas canvas	= new Canvas ( modifiedBitmap );
										canvas.drawBitmap ( bitmap2, null, dstRect, CDadosCarregados.bitmapPaint );

										states.addState ( new int[]{android.R.attr.state_pressed}, new BitmapDrawable ( modifiedBitmap ) );
									}
								}
							}

							if ( bitmap != null )
							{
								states.addState ( StateSet.WILD_CARD, new BitmapDrawable ( bitmap ) );
							}

							imageView.setBackgroundDrawable ( states );
						}
						else
						{
							// ORIGINAL and UNDEFINED draw the image unscaled at the top-left
							// corner. Anything beyond the cell is cut off at the right and bottom.
							bitmap	= null;
							try
							{
								bitmap	= CUtil.rotateBitmapByExif ( CUtil.loadBitmap ( path, form ), path, form );
							}
							catch ( Exception | OutOfMemoryError e )
							{}
							if ( bitmap != null )
							{
								Bitmap newBitmap	= Bitmap.createBitmap ( (int) imageWidth, (int) imageHeight, Bitmap.Config.ARGB_8888 );

								newBitmap.eraseColor ( CUtil.parseColorOrBlack ( backgroundColor, form.subProjectPrefix ) );

								Canvas canvas	= new Canvas ( newBitmap );
								canvas.drawBitmap ( bitmap, 0, 0, CDadosCarregados.bitmapPaint );

								bitmap	= newBitmap;
							}

							if ( !fallbackPath.equals ( "" ) )
							{
								if ( fieldIndex == 3 && scaleMode != ScaleMode.PINCH_ZOOM )
								{
									bitmap2	= null;

									try
									{
										bitmap2	= CUtil.rotateBitmapByExif ( CUtil.loadBitmap ( backupPath, form ), backupPath, form );
									}
									catch ( Exception | OutOfMemoryError e )
									{}

									if ( bitmap2 != null )
									{
										Bitmap newBitmap2	= Bitmap.createBitmap ( (int) imageWidth, (int) imageHeight, Bitmap.Config.ARGB_8888 );

										newBitmap2.eraseColor ( CUtil.parseColorOrBlack ( backgroundColor, form.subProjectPrefix ) );

										Canvas canvas	= new Canvas ( newBitmap2 );
										canvas.drawBitmap ( bitmap2, 0, 0, CDadosCarregados.bitmapPaint );

										states.addState ( new int[]{android.R.attr.state_pressed}, new BitmapDrawable ( newBitmap2 ) );
									}
								}
							}

							if ( bitmap != null )
							{
								states.addState ( StateSet.WILD_CARD, new BitmapDrawable ( bitmap ) );
							}

							imageView.setBackgroundDrawable ( states );
						}

						// Set even when every decode failed, since the method has finished.
						loadPending	= true;
					}
					else
					{
						// an image already loaded is not reloaded on a plain resize
						if ( !reset && ( !loadPending || !resize ) )
						{
							// Clears any background drawable, so only Glide's foreground image
							// remains.
							imageView.setBackgroundDrawable ( null );

							ImageView imageViewLocal	= (ImageView) imageView;

							// UNDEFINED matches no branch here and keeps whatever scale type the
							// view already had.
							if ( scaleMode == ScaleMode.STRETCHED )
							{
								imageViewLocal.setScaleType ( ImageView.ScaleType.FIT_XY );
							}
							else if ( scaleMode == ScaleMode.PROPORTIONALLY_FIT )
							{
								imageViewLocal.setScaleType ( ImageView.ScaleType.FIT_CENTER );
							}
							else if ( scaleMode == ScaleMode.CENTERED )
							{
								imageViewLocal.setScaleType ( ImageView.ScaleType.CENTER );
							}
							else if ( scaleMode == ScaleMode.PROPORTIONALLY_FILL )
							{
								imageViewLocal.setScaleType ( ImageView.ScaleType.CENTER_CROP );
							}
							else if ( scaleMode == ScaleMode.ORIGINAL )
							{
								imageViewLocal.setScaleType ( ImageView.ScaleType.MATRIX );
							}

							if ( path.indexOf ( "://" ) < 0 )
							{
								path	= "file://" + path;
							}

							if ( !fallbackPath.isEmpty ( ) && backupPath.indexOf ( "://" ) < 0 )
							{
								backupPath	= "file://" + backupPath;
							}

							// Wherever a fallback exists, its request is built first and then
							// passed to error(), so Glide shows it when the primary load fails.
							RequestBuilder<Drawable> request;

							if ( scaleMode == ScaleMode.STRETCHED )
							{
								// http, https and .KUR/ sources use Glide's memory and disk
								// caches. All other sources skip both caches, so a changed file at
								// the same path is read again on the next load.
								if ( resolvedPath.contains ( ".KUR/" ) || httpScheme != 0 )
								{
									if ( !fallbackPath.isEmpty ( ) )
									{
										request	= Glide.with ( form ).load ( backupPath ).fitCenter ( ).dontAnimate ( );

										request	= Glide.with ( form ).load ( path ).fitCenter ( ).dontAnimate ( ).error ( request );
									}
									else
									{
										request	= Glide.with ( form ).load ( path ).fitCenter ( ).dontAnimate ( );
									}
								}
								else
								{
									if ( !fallbackPath.isEmpty ( ) )
									{
										request	= Glide.with ( form ).load ( backupPath ).fitCenter ( ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( );

										request	= Glide.with ( form ).load ( path ).fitCenter ( ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( ).error ( request );
									}
									else
									{
										request	= Glide.with ( form ).load ( path ).fitCenter ( ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( );
									}
								}
							}
							else if ( scaleMode == ScaleMode.PROPORTIONALLY_FIT )
							{
								if ( resolvedPath.contains ( ".KUR/" ) || httpScheme != 0 )
								{
									if ( !fallbackPath.isEmpty ( ) )
									{
										request	= Glide.with ( form ).load ( backupPath ).fitCenter ( ).dontAnimate ( );

										request	= Glide.with ( form ).load ( path ).fitCenter ( ).dontAnimate ( ).error ( request );
									}
									else
									{
										request	= Glide.with ( form ).load ( path ).fitCenter ( ).dontAnimate ( );
									}
								}
								else
								{
									if ( !fallbackPath.isEmpty ( ) )
									{
										request	= Glide.with ( form ).load ( backupPath ).fitCenter ( ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( );

										request	= Glide.with ( form ).load ( path ).fitCenter ( ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( ).error ( request );
									}
									else
									{
										request	= Glide.with ( form ).load ( path ).fitCenter ( ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( );
									}
								}
							}
							else if ( scaleMode == ScaleMode.PROPORTIONALLY_FILL )
							{
								if ( resolvedPath.contains ( ".KUR/" ) || httpScheme != 0 )
								{
									if ( !fallbackPath.isEmpty ( ) )
									{
										request	= Glide.with ( form ).load ( backupPath ).centerCrop ( ).dontAnimate ( );

										request	= Glide.with ( form ).load ( path ).centerCrop ( ).dontAnimate ( ).error ( request );
									}
									else
									{
										request	= Glide.with ( form ).load ( path ).centerCrop ( ).dontAnimate ( );
									}
								}
								else
								{
									if ( !fallbackPath.isEmpty ( ) )
									{
										request	= Glide.with ( form ).load ( backupPath ).centerCrop ( ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( );

										request	= Glide.with ( form ).load ( path ).centerCrop ( ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( ).error ( request );
									}
									else
									{
										request	= Glide.with ( form ).load ( path ).centerCrop ( ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( );
									}
								}
							}
							else
							{
								if ( scaleMode == ScaleMode.ORIGINAL )
								{

									if ( resolvedPath.contains ( ".KUR/" ) || httpScheme != 0 )
									{
										if ( !fallbackPath.isEmpty ( ) )
										{
											// Integer.MIN_VALUE equals Glide's SIZE_ORIGINAL, so
											// the image is decoded at its own dimensions rather
											// than the view's size.
											request	= Glide.with ( form ).load ( backupPath ).override ( Integer.MIN_VALUE, Integer.MIN_VALUE ).dontAnimate ( );

											request	= Glide.with ( form ).load ( path ).override ( Integer.MIN_VALUE, Integer.MIN_VALUE ).dontAnimate ( ).error ( request );
										}
										else
										{
											request	= Glide.with ( form ).load ( path ).override ( Integer.MIN_VALUE, Integer.MIN_VALUE ).dontAnimate ( );
										}
									}
									else
									{
										if ( !fallbackPath.isEmpty ( ) )
										{
											request	= Glide.with ( form ).load ( backupPath ).override ( Integer.MIN_VALUE, Integer.MIN_VALUE ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( );

											request	= Glide.with ( form ).load ( path ).override ( Integer.MIN_VALUE, Integer.MIN_VALUE ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( ).error ( request );
										}
										else
										{
											request	= Glide.with ( form ).load ( path ).override ( Integer.MIN_VALUE, Integer.MIN_VALUE ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( );
										}
									}
								}
								else
								{
									if ( resolvedPath.contains ( ".KUR/" ) || httpScheme != 0 )
									{
										if ( !fallbackPath.isEmpty ( ) )
										{
											request	= Glide.with ( form ).load ( backupPath ).override ( Integer.MIN_VALUE, Integer.MIN_VALUE ).dontAnimate ( );

											request	= Glide.with ( form ).load ( path ).override ( Integer.MIN_VALUE, Integer.MIN_VALUE ).dontAnimate ( ).error ( request );
										}
										else
										{
											request	= Glide.with ( form ).load ( path ).override ( Integer.MIN_VALUE, Integer.MIN_VALUE ).dontAnimate ( );
										}
									}
									else
									{
										if ( !fallbackPath.isEmpty ( ) )
										{
											request	= Glide.with ( form ).load ( backupPath ).override ( Integer.MIN_VALUE, Integer.MIN_VALUE ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( );

											request	= Glide.with ( form ).load ( path ).override ( Integer.MIN_VALUE, Integer.MIN_VALUE ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( ).error ( request );
										}
										else
										{
											request	= Glide.with ( form ).load ( path ).override ( Integer.MIN_VALUE, Integer.MIN_VALUE ).skipMemoryCache ( true ).diskCacheStrategy ( com.bumptech.glide.load.engine.DiskCacheStrategy.NONE ).dontAnimate ( );
										}
									}
								}
							}

							// Glide replaces any request still pending on the same view.
							request.into ( imageViewLocal );

							loadPending	= true;
						}
					}
				}
			}
			catch ( Exception | OutOfMemoryError e )
			{
				// A failure still counts as done, so later calls with resize true do not retry the
				// Glide route.
				loadPending	= true;
			}
		}
	}


	/**
	 * Resolves the fallback path the same way setDefaultValue resolves the primary one. The
	 * differences are that backslashes are always converted, and only '/' is tested afterwards.
	 * Example: "pics\\a.png" becomes "pics/a.png" and is used as is.
	 */
	void setImageFile ( String str )
	{
		loadPending	= false;
		rawPath		= str;
		str			= CUtil.toForwardSlashes ( str );

		if ( str.equals ( "" ) )
		{
			fallbackPath	= "";
		}
		else
		{
			if ( baseDirectory.equals ( "" ) )
			{
				if ( str.indexOf ( '/' ) >= 0 )
				{
					fallbackPath	= str;
				}
				else
				{
					str				= CDadosCarregados.projectPath + "\\" + str;
					fallbackPath	= CUtil.toForwardSlashes ( str );
				}
			}
			else
			{
				if ( CUtil.toForwardSlashes ( baseDirectory ).endsWith ( "/" ) )
				{
					// base ends in directory separator.

					if ( CUtil.toForwardSlashes ( str ).startsWith ( "/" ) )
					{
						// value has redundant separator.
						fallbackPath	= baseDirectory + CUtil.substringFrom ( str, 1 );
					}
					else
					{
						fallbackPath	= baseDirectory + str;
					}
				}
				else
				{
					// base does not end in directory separator.

					if ( CUtil.toForwardSlashes ( str ).startsWith ( "/" ) )
					{
						// value has included separator.
						fallbackPath	= baseDirectory + str;
					}
					else
					{
						fallbackPath	= CUtil.toForwardSlashes ( baseDirectory + "\\" + str );
					}
				}
			}
		}

		if ( container != null )
		{
			CUtil.runOnHandler ( true, form.handler, new Action ( )
			{
				@Override
				public void run ( )
				{
					loadImage ( false, false );
				}
			} );
		}
	}


	/**
	 * Only stores the mode. The view class is chosen in createViews, so a switch to or from
	 * PINCH_ZOOM takes effect only when views are next created.
	 */
	public void setScaleModeIndex ( int index )
	{
		scaleMode	= toScaleMode ( index );
	}


	@Override
	public void setHeight2 ( int s )
	{
		// Resizes and relays the views, refits the label's line count, then reloads with resize
		// true. The Glide route is skipped if it already loaded, and the fieldIndex 3 route
		// redraws at the new size.
		super.setHeight2 ( s );
		setLayoutMode ( layoutMode );
		updateTextLines ( );
		loadImage ( false, true );
	}


	@Override
	public void setWidth2 ( int s )
	{
		// Same as setHeight2, except that the wrapped line count depends only on height, so it is
		// not recomputed.
		super.setWidth2 ( s );
		setLayoutMode ( layoutMode );
		loadImage ( false, true );
	}


	public void setTextFlags ( int flags )
	{
		textFlags	= flags;
		if ( textView != null )
		{
			// With bit 1 clear the label stays on one line and scrolls horizontally. With it set
			// the label wraps. Example: flags 3 gives wrapping plus an ellipsis at the end.
			if ( ( textFlags & 1 ) == 1 )
			{
				textView.setHorizontallyScrolling ( false );
			}
			else
			{
				textView.setHorizontallyScrolling ( true );
			}

			if ( ( textFlags & 2 ) == 2 )
			{
				textView.setEllipsize ( TextUtils.TruncateAt.END );
			}
			else
			{
				textView.setEllipsize ( null );
			}

			updateTextLines ( );
		}
	}


	/**
	 * Only wrapped labels are limited, to as many lines as fit the height. Example: 100 px of
	 * height and a 24 px line height give 4 lines. A zero line height is treated as 1, and a
	 * result of 0 becomes 1 line.
	 */
	void updateTextLines ( )
	{
		int maxLines;
		int lineHeight;

		if ( textView != null )
		{
			if ( ( textFlags & 1 ) == 1 )
			{
				lineHeight	= textView.getLineHeight ( );
				if ( lineHeight == 0 )
				{
					lineHeight	= 1;
				}
				maxLines	= form.toPixels ( getHeight2 ( ), 2 ) / lineHeight;
				if ( maxLines > 0 )
				{
					textView.setLines ( maxLines );
				}
				else
				{
					textView.setLines ( 1 );
				}
			}
		}
	}



//	~ Methods for/from SuperClass/Interfaces ..................................................

	@Override
	public void invalidate ( )
	{
		;
	}


	@Override
	public void setEnabled2 ( boolean newEnabled )
	{
		// Only the flag changes. The listeners attached in create check it on every event, and the
		// views themselves stay enabled.
		enabled	= newEnabled;
	}


	@Override
	public void setHelp ( final String label )
	{
		// The label is stored in dataKey. create replays it from there, and getValue returns it
		// when no label view exists.
		dataKey	= label;

		if ( textView != null )
		{
			CUtil.runOnHandler ( true, form.handler, new Action ( )
			{
				@Override
				public void run ( )
				{
					CharSequence oldlabel	= textView.getText ( );

					if ( oldlabel != null )
					{
						// setText is called only when the text actually differs.
						if ( !label.equals ( oldlabel.toString ( ) ) )
						{
							textView.setText ( label );
						}
					}
				}
			} );
		}
	}


	@Override
	public void setAlignment ( final Alignment s )
	{
		// Alignments not listed below leave the current gravity unchanged.
		alignment	= s;

		if ( textView != null )
		{
			if ( s == Alignment.CENTER_LEFT )
			{
				textView.setGravity ( Gravity.CENTER_VERTICAL | Gravity.LEFT );
			}
			else if ( s == Alignment.CENTER )
			{
				textView.setGravity ( Gravity.CENTER );
			}
			else if ( s == Alignment.CENTER_RIGHT )
			{
				textView.setGravity ( Gravity.CENTER_VERTICAL | Gravity.RIGHT );
			}
			else if ( s == Alignment.TOP_LEFT )
			{
				textView.setGravity ( Gravity.TOP | Gravity.LEFT );
			}
			else if ( s == Alignment.TOP_CENTER )
			{
				textView.setGravity ( Gravity.TOP | Gravity.CENTER_HORIZONTAL );
			}
			else if ( s == Alignment.TOP_RIGHT )
			{
				textView.setGravity ( Gravity.TOP | Gravity.RIGHT );
			}
			else if ( s == Alignment.BOTTOM_LEFT )
			{
				textView.setGravity ( Gravity.BOTTOM | Gravity.LEFT );
			}
			else if ( s == Alignment.BOTTOM_CENTER )
			{
				textView.setGravity ( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL );
			}
			else if ( s == Alignment.BOTTOM_RIGHT )
			{
				textView.setGravity ( Gravity.BOTTOM | Gravity.RIGHT );
			}
		}
	}


	@Override
	public void setLayoutMode ( final LayoutMode newLayoutMode )
	{
		final int orientation;

		layoutMode	= newLayoutMode;

		// When fixedSize is false, both views are reset to fill the slot in the current
		// orientation. A layout mode other than NONE then insets the label by 3 on the left and 2
		// on the top, and shrinks it by 4 and 3. Example: a 200-wide slot gives a label at x 3
		// with width 196.
		if ( !fixedSize && container != null )
		{
			orientation	= form.orientation;

			labelLeftBounds[orientation]	= 0;
			leftBounds[orientation]			= 0;
			labelTopBounds[orientation]		= 0;
			topBounds[orientation]			= 0;
			widthBounds[orientation]		= labelWidthBounds[orientation]		= slots[orientation].getWidth ( );
			heightBounds[orientation]		= labelHeightBounds[orientation]	= slots[orientation].getHeight ( );

			if ( layoutMode != LayoutMode.NONE )
			{
				// the label is inset from the cell edges:
				labelLeftBounds[orientation]	= 3;
				labelTopBounds[orientation]		= 2;
				labelWidthBounds[orientation]	-= Math.max ( 0, 4 );
				labelHeightBounds[orientation]	-= Math.max ( 0, 3 );
			}
		}

		int cellOrientation	= form.orientation;

		IntHolder spaceLeft		= new IntHolder ( 0 );
		IntHolder spaceTop		= new IntHolder ( 0 );
		IntHolder spaceRight	= new IntHolder ( 0 );
		IntHolder spaceBottom	= new IntHolder ( 0 );

		// The inset factors shrink position and size together, using the same nx and ny formula as
		// the fieldIndex 3 route in loadImage.
		computeCellInsets ( spaceLeft, spaceTop, spaceRight, spaceBottom );
		double nx, ny;
		if ( spaceLeft.value > 0 || spaceRight.value > 0 )
		{
			nx	= 1.0 - ( ( spaceLeft.value + spaceRight.value ) / (double) form.toPixels ( slots[cellOrientation].getWidth ( ), 1 ) );
		}
		else
		{
			nx	= 1.0;
		}
		if ( spaceTop.value > 0 || spaceBottom.value > 0 )
		{
			ny	= 1.0 - ( ( spaceTop.value + spaceBottom.value ) / (double) form.toPixels ( slots[cellOrientation].getHeight ( ), 2 ) );
		}
		else
		{
			ny	= 1.0;
		}

		if ( imageView != null )
		{
			double px, py, pw, ph;
			AbsoluteLayout.LayoutParams layoutParams;

			px	= form.toPixels ( leftBounds[cellOrientation], 1 ) * nx;
			py	= form.toPixels ( topBounds[cellOrientation], 2 ) * ny;
			pw	= form.toPixels ( widthBounds[cellOrientation], 1 ) * nx;
			ph	= form.toPixels ( heightBounds[cellOrientation], 2 ) * ny;

			// The cast relies on createViews having added both views with
			// AbsoluteLayout.LayoutParams.
			layoutParams	= (AbsoluteLayout.LayoutParams) imageView.getLayoutParams ( );
			layoutParams.x	= (int) px;
			layoutParams.y	= (int) py;

			// A non-fixed image copies the container's own layout size instead of the computed pw
			// and ph.
			if ( !fixedSize )
			{
				layoutParams.width	= container.getLayoutParams ( ).width;
				layoutParams.height	= container.getLayoutParams ( ).height;
			}
			else
			{
				layoutParams.width	= (int) pw;
				layoutParams.height	= (int) ph;
			}

			imageView.setLayoutParams ( layoutParams );
		}

		if ( textView != null )
		{
			double px, py, pw, ph;
			AbsoluteLayout.LayoutParams layoutParams;

			px	= form.toPixels ( labelLeftBounds[cellOrientation], 1 ) * nx;
			py	= form.toPixels ( labelTopBounds[cellOrientation], 2 ) * ny;
			pw	= form.toPixels ( labelWidthBounds[cellOrientation], 1 ) * nx;
			ph	= form.toPixels ( labelHeightBounds[cellOrientation], 2 ) * ny;


			layoutParams	= (AbsoluteLayout.LayoutParams) textView.getLayoutParams ( );
			layoutParams.x	= (int) px;
			layoutParams.y	= (int) py;
			layoutParams.width	= (int) pw;
			layoutParams.height	= (int) ph;
			textView.setLayoutParams ( layoutParams );
		}
	}


	@Override
	public void setCaption ( final String s )
	{
		// Stores the string as the foreground colour and applies it to the label text.
		foregroundColor	= s;

		if ( textView != null )
		{
			textView.setTextColor ( CUtil.parseColorOrBlack ( foregroundColor, form.subProjectPrefix ) );
		}
	}


	@Override
	public void updateView ( )
	{
		if ( textView != null )
		{
			// Applies the font for the current orientation. The line count is then recomputed
			// because the font determines the line height.
			CUtil.applyFont ( form, textView, boundName, dimensions[form.orientation], sizeParam, form.subProjectPrefix );
			updateTextLines ( );
		}
	}


	@Override
	public void requestLayout ( )
	{
		int orientation;

		if ( container != null )
		{
			updateView ( );

			orientation	= form.orientation;
			// Positions the frame's children at the slot rectangle in pixels. The views are then
			// placed, and a load runs with resize true.
			dataSource.layoutChildren ( form.toPixels ( slots[orientation].getLeftEdge ( ), 1 ), form.toPixels ( slots[orientation].getTopEdge ( ), 2 ), form.toPixels ( slots[orientation].getWidth ( ), 1 ), form.toPixels ( slots[orientation].getHeight ( ), 2 ) );
		}

		// These two calls run even without a container. setLayoutMode then only updates bounds,
		// and loadImage returns at once.
		setLayoutMode ( layoutMode );
		loadImage ( false, true );
	}


	@Override
	public String getText ( )
	{
		// May return a downloaded local file rather than the value last passed to setDefaultValue.
		return resolvedPath;
	}


	@Override
	public int getCount ( )
	{
		return (int) 0;
	}


	@Override
	public View getView ( )
	{
		return dataSource;
	}


	@Override
	public String getValue ( )
	{
		// A holder is used because the anonymous Action can only write through a captured final
		// object. The result is whatever label.value holds when runOnHandler returns, and the
		// holder starts empty.
		final StringHolder label	= new StringHolder ( "" );

		if ( textView != null )
		{
			CUtil.runOnHandler ( true, form.handler, new Action ( )
			{
				@Override
				public void run ( )
				{
					label.value	= textView.getText ( ).toString ( );
				}
			} );
		}
		else
		{
			label.value	= dataKey;
		}

		return label.value;
	}


	@Override
	public boolean releaseView ( )
	{
		// Listeners are removed under the same conditions create used to attach them.
		if ( container != null )
		{
			if ( onSelfLinkX1 || onParentLinkX1 )
			{
				container.setOnClickListener ( null );
			}

			if ( onSelfLinkX18 || onParentLinkX18 )
			{
				container.setOnLongClickListener ( null );
			}

			if ( fieldIndex == 2 )
			{
				container.setOnTouchListener ( null );
			}
		}

		if ( imageView != null )
		{
			// cancel any pending image request
			Glide.with ( form ).clear ( (ImageView) imageView );

			if ( onSelfLinkX1 || onParentLinkX1 )
			{
				imageView.setOnClickListener ( null );
			}

			if ( onSelfLinkX18 || onParentLinkX18 )
			{
				imageView.setOnLongClickListener ( null );
			}

			if ( fieldIndex == 2 )
			{
				imageView.setOnTouchListener ( null );
			}
		}

		// Nulling container marks the element as detached, which other methods check before
		// touching views.
		dataSource		= null;

		container		= null;
		imageView		= null;
		textView		= null;

		return true;
	}


	/**
	 * Decodes in two passes: first the size only, then with the sample factor from
	 * calcInSampleSize. A content URI is opened twice because the first pass uses up its stream.
	 * The pinchZoom flag is only passed through to calcInSampleSize.
	 */
	public Bitmap decodeScaled ( String path, int reqWidth, int reqHeight, boolean pinchZoom )
	{
		// First decode with inJustDecodeBounds = true to check dimensions
		final BitmapFactory.Options options	= new BitmapFactory.Options ( );
		options.inJustDecodeBounds	= true;

		if ( CUtil.startsWithIgnoreCase ( path, "content://" ) )
		{
			InputStream input	= null;
			try
			{
				input	= form.getContentResolver ( ).openInputStream ( Uri.parse ( path ) );
				BitmapFactory.decodeStream ( input, null, options );
			}
			catch ( Exception e )
			{
				;
			}

			if ( input != null )
			{
				try
				{
					input.close ( );
				}
				catch ( Exception e )
				{
					;
				}
			}
		}
		else
		{
			BitmapFactory.decodeFile ( path, options );
		}

		// Calculate inSampleSize
		options.inSampleSize	= calcInSampleSize ( options, reqWidth, reqHeight, pinchZoom );

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds	= false;

		if ( CUtil.startsWithIgnoreCase ( path, "content://" ) )
		{
			InputStream input1	= null;
			try
			{
				input1	= form.getContentResolver ( ).openInputStream ( Uri.parse ( path ) );
				Bitmap bitmap	= BitmapFactory.decodeStream ( input1, null, options );
				if ( input1 != null )
				{
					input1.close ( );
				}
				return bitmap;
			}
			catch ( Exception e )
			{
				if ( input1 != null )
				{
					try
					{
						input1.close ( );
					}
					catch ( Exception e2 )
					{
						;
					}
				}
			}
		}

		return BitmapFactory.decodeFile ( path, options );
	}


	@Override
	public void setFormat ( String str )
	{
		String t;

		// Both self-link flags are cleared first, so an empty string disables both. Tokens are
		// matched without regard to case, and unknown tokens are ignored. The parent-link flags
		// are not changed here.
		onSelfLinkX1	= false;
		onSelfLinkX18	= false;

		if ( !str.equals ( "" ) )
		{
			for ( CMyToken token = new CMyToken ( str, CDadosCarregados.tokenSeparator ); token.HasTokens ( ); )
			{
				t	= token.GetNextToken ( );
				if ( t.equalsIgnoreCase ( "X1" ) )
				{
					onSelfLinkX1	= true;
				}
				else if ( t.equalsIgnoreCase ( "X18" ) )
				{
					onSelfLinkX18	= true;
				}
			}
		}

	}


	@Override
	public boolean create ( AbsoluteLayout pageView, final int viewAdd, Context context, View oldElementView )
	{
		// A container that is still attached is released first, so its listeners and pending Glide
		// request do not linger.
		if ( container != null )
		{
			// if the view (container) was previously activated, release it:
			releaseView ( );
		}

		if ( oldElementView == null )
		{
			dataSource		= new FramedLayout ( this, true );

			container		= new FormLayoutView ( form, null, context );
			dataSource.addView ( container );

			createViews ( );
		}
		else
		{
			// Reused views are found by position: the container at child 0 of the frame, the image
			// at child 0 and the label at child 1, matching createViews.
			dataSource		= (FramedLayout) oldElementView;

			container		= (FormLayoutView) dataSource.getChildAt ( 0 );

			if ( scaleMode == ScaleMode.PINCH_ZOOM )
			{
				imageView	= (ZoomableImageView) container.getChildAt ( 0 );
			}
			else
			{
				imageView	= (ImageView) container.getChildAt ( 0 );
			}

			// the label view
			textView	= (TextView) container.getChildAt ( 1 );
		}

		container.setFocusable ( true );

		// container is nulled while the paths are replayed, so setDefaultValue and setImageFile
		// store them without posting a load. requestLayout below does the first load once
		// everything else is applied.
		final FormLayoutView oldval	= container;
		container	= null;

		setDefaultValue ( uniqueKey );

		setImageFile ( rawPath );

		container	= oldval;

		setHelp ( dataKey );

		reapplyAll ( );

		setTextFlags ( textFlags );

		// Only newly built views get an id and are added to the page at index viewAdd.
		if ( oldElementView == null )
		{
			setViewId ( viewAdd );
			pageView.addView ( getView ( ), viewAdd );
		}

		requestLayout ( );

		// With no click links and an active looper, all three views are made non-clickable so they
		// do not take clicks.
		if ( !onSelfLinkX1 && !onSelfLinkX18 && !onParentLinkX1 && !onParentLinkX18 )
		{
			if ( pageHolder.activeLooper != null )
			{
				container.setClickable ( false );
				imageView.setClickable ( false );
				textView.setClickable ( false );
			}
		}

		// Both the container and the image get a listener. Either one sends X1 only when the
		// element is enabled and the form is not busy.
		if ( onSelfLinkX1 || onParentLinkX1 )
		{
			container.setOnClickListener ( new View.OnClickListener ( )
			{
				@Override
				public void onClick ( View onClickView )
				{
					if ( enabled )
					{
						if ( !form.busy )
						{
							sendX1Message ( );
						}
					}
				}
			} );

			imageView.setOnClickListener ( new View.OnClickListener ( )
			{
				@Override
				public void onClick ( View onClickView )
				{
					if ( enabled )
					{
						if ( !form.busy )
						{
							sendX1Message ( );
						}
					}
				}
			} );
		}

		if ( onSelfLinkX18 || onParentLinkX18 )
		{
			// The element is selected even when disabled, but X18 is sent only when enabled.
			// Returning true consumes the long press, so no click follows it.
			container.setOnLongClickListener ( new View.OnLongClickListener ( )
			{
				@Override
				public boolean onLongClick ( View onLongClickView )
				{
					if ( !form.busy )
					{
						form.setSelectedElement ( ImageField.this );
						if ( enabled )
						{
							sendX18Message ( );
						}
					}

					return true;
				}
			} );

			imageView.setOnLongClickListener ( new View.OnLongClickListener ( )
			{
				@Override
				public boolean onLongClick ( View onLongClickView )
				{
					if ( !form.busy )
					{
						form.setSelectedElement ( ImageField.this );
						if ( enabled )
						{
							sendX18Message ( );
						}
					}

					return true;
				}
			} );
		}

		// Press feedback: alpha drops to 0.8 on down and returns to 1.0 on up, on cancel, or on a
		// move outside the saved size. The parent view from layoutSpec follows the same alpha.
		// Both listeners return false, so click and long-click handling still receive every event.
		if ( fieldIndex == 2 )
		{
			container.setOnTouchListener ( new View.OnTouchListener ( )
			{
				@Override
				public boolean onTouch ( View onTouchView, MotionEvent onTouchEvent )
				{
					if ( container == null )
					{
						return false;
					}

					if ( !enabled )
					{
						return false;
					}

					View parentView	= null;

					if ( onTouchEvent.getActionMasked ( ) == MotionEvent.ACTION_DOWN )
					{
						savedWidth	= container.getLayoutParams ( ).width;
						savedHeight	= container.getLayoutParams ( ).height;

						pressed		= true;

						container.setAlpha ( (float) 0.8 );

						if ( layoutSpec != null )
						{
							parentView	= layoutSpec.getView ( );
						}
						if ( parentView != null )
						{
							parentView.setAlpha ( (float) 0.8 );
						}
					}
					else if ( pressed )
					{
						if ( onTouchEvent.getActionMasked ( ) == MotionEvent.ACTION_UP )
						{
							pressed	= false;

							container.setAlpha ( (float) 1.0 );

							if ( layoutSpec != null )
							{
								parentView	= layoutSpec.getView ( );
							}
							if ( parentView != null )
							{
								parentView.setAlpha ( (float) 1.0 );
							}
						}
						else if ( onTouchEvent.getActionMasked ( ) == MotionEvent.ACTION_MOVE )
						{
							// Container coordinates are checked against 0 and the saved size.
							if ( onTouchEvent.getX ( ) < 0 || onTouchEvent.getY ( ) < 0 || onTouchEvent.getX ( ) > savedWidth || onTouchEvent.getY ( ) > savedHeight )
							{
								pressed	= false;

								container.setAlpha ( (float) 1.0 );

								if ( layoutSpec != null )
								{
									parentView	= layoutSpec.getView ( );
								}
								if ( parentView != null )
								{
									parentView.setAlpha ( (float) 1.0 );
								}
							}
						}
						else if ( onTouchEvent.getActionMasked ( ) == MotionEvent.ACTION_CANCEL )
						{
							pressed	= false;

							container.setAlpha ( (float) 1.0 );

							if ( layoutSpec != null )
							{
								parentView	= layoutSpec.getView ( );
							}
							if ( parentView != null )
							{
								parentView.setAlpha ( (float) 1.0 );
							}
						}
					}

					return false;
				}
			} );

			imageView.setOnTouchListener ( new View.OnTouchListener ( )
			{
				@Override
				public boolean onTouch ( View onTouchView, MotionEvent onTouchEvent )
				{
					if ( !enabled )
					{
						return false;
					}

					View parentView	= null;

					if ( onTouchEvent.getActionMasked ( ) == MotionEvent.ACTION_DOWN )
					{
						// Unlike the container listener, this one reads container before its null
						// check, so a press after releaseView would throw.
						savedWidth	= container.getLayoutParams ( ).width;
						savedHeight	= container.getLayoutParams ( ).height;

						pressed		= true;

						if ( container != null )
						{
							container.setAlpha ( (float) 0.8 );
						}

						if ( layoutSpec != null )
						{
							parentView	= layoutSpec.getView ( );
						}
						if ( parentView != null )
						{
							parentView.setAlpha ( (float) 0.8 );
						}
					}
					else if ( pressed )
					{
						if ( onTouchEvent.getActionMasked ( ) == MotionEvent.ACTION_UP )
						{
							pressed	= false;

							if ( container != null )
							{
								container.setAlpha ( (float) 1.0 );
							}

							if ( layoutSpec != null )
							{
								parentView	= layoutSpec.getView ( );
							}
							if ( parentView != null )
							{
								parentView.setAlpha ( (float) 1.0 );
							}
						}
						else if ( onTouchEvent.getActionMasked ( ) == MotionEvent.ACTION_MOVE )
						{
							// imageView coordinates start at the image's offset inside the
							// container, so the window is shifted by that offset. Example: with a
							// 10 px left offset, x may range from -10 to savedWidth - 10 while the
							// press stays active.
							if ( ( onTouchEvent.getX ( ) < -form.toPixels ( leftBounds[form.orientation], 1 ) ) || ( onTouchEvent.getY ( ) < -form.toPixels ( topBounds[form.orientation], 2 ) ) || ( onTouchEvent.getX ( ) > ( savedWidth - form.toPixels ( leftBounds[form.orientation], 1 ) ) ) || ( onTouchEvent.getY ( ) > ( savedHeight - form.toPixels ( topBounds[form.orientation], 2 ) ) ) )
							{
								pressed	= false;

								if ( container != null )
								{
									container.setAlpha ( (float) 1.0 );
								}

								if ( layoutSpec != null )
								{
									parentView	= layoutSpec.getView ( );
								}
								if ( parentView != null )
								{
									parentView.setAlpha ( (float) 1.0 );
								}
							}
						}
						else if ( onTouchEvent.getActionMasked ( ) == MotionEvent.ACTION_CANCEL )
						{
							pressed	= false;

							if ( container != null )
							{
								container.setAlpha ( (float) 1.0 );
							}

							if ( layoutSpec != null )
							{
								parentView	= layoutSpec.getView ( );
							}
							if ( parentView != null )
							{
								parentView.setAlpha ( (float) 1.0 );
							}
						}
					}

					return false;
				}
			} );
		}

		return true;
	}

}
