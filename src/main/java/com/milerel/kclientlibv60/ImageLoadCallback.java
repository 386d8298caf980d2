package com.milerel.kclientlibv60;

import pelbero.scanner.Action;

/**
 * Runs on the form's handler after a background read and reloads the image unless a newer load has
 * superseded the task.
 */
class ImageLoadCallback implements Action
{

	final ImageLoadTask	task;


	ImageLoadCallback(ImageLoadTask task)
	{
		this.task	= task;
	}


	@Override
	public void run ( )
	{

		// only the most recent task reloads the image:
		if ( task.loadId != ImageField.getLoadCounter(task.owner).get() )
		{
			return;
		}

		task.owner.loadImage ( task.deferred, task.retry );
	}

}
