/*
 * Downloads a remote pinch-zoom image on a background thread for loadImage. It uses the fallback
 * if the download yields nothing, stores the result in the owner's resolvedPath, and posts
 * ImageLoadCallback to rerun the load. loadId is checked against the owner's counter before the
 * download, after it, and before writing, so a newer request makes this task stop.
 */
package com.milerel.kclientlibv60;

class ImageLoadTask implements Runnable
{

//	~ Instance fields .........................................................................

	final ImageField	owner;
	/**
	 * Value of the owner's load counter when this task was created.
	 */
	final int		loadId;
	final String	path;
	final String	fallback;
	final boolean	deferred;
	final boolean	retry;



//	~ Constructors ............................................................................

	ImageLoadTask(ImageField owner, int loadId, String path, String fallback, boolean deferred, boolean retry)
	{
		this.owner		= owner;
		this.loadId		= loadId;
		this.path		= path;
		this.fallback	= fallback;
		this.deferred	= deferred;
		this.retry		= retry;
	}



//	~ Methods .................................................................................

	@Override
	public void run ( )
	{
		String path;

		try
		{
			// only the most recent task can proceed:
			if ( loadId == ImageField.getLoadCounter(owner).get() )
			{
				// An empty result means the download failed.
				path	= CUtil.downloadUrlToFile(this.path, true);

				if ( loadId == ImageField.getLoadCounter(owner).get() )
				{
					// Quando url nao existir
					if ( path.isEmpty ( ) )
					{
						// se caso existir imagem no model usar a imagem do model
						if ( owner.fieldIndex != 3 && !owner.fallbackPath.isEmpty() )
						{
							path	= fallback;

							if ( path.indexOf("://") >= 0 && !CUtil.leftChars ( path, 7 ).equalsIgnoreCase ( "file://" ) && !CUtil.leftChars ( path, 10 ).equalsIgnoreCase ( "content://" ) )
							{
								path	= CUtil.downloadUrlToFile( path, true);
							}
						}
					}

					// Checked again because the fallback download can take long enough for a newer
					// request to start.
					if ( loadId == ImageField.getLoadCounter(owner).get() )
					{
						owner.resolvedPath	= path;
						if ( owner.container != null )
						{
							CUtil.runOnHandler ( false, owner.form.handler, new ImageLoadCallback ( this ) );
						}
					}
				}
			}
		}
		catch ( Exception | OutOfMemoryError e )
		{
			;
		}
	}

}
