/*
 * Walks a Queue's linked elements from the head along each next link, returning every stored
 * object once through the Enumeration interface.
 */
package com.zebra.rfid.api3;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class LIFOQueueEnumerator implements Enumeration
{
    Queue queue;

    QueueElement cursor;

    public LIFOQueueEnumerator(Queue queue)
    {
        this.queue = queue;

        // Capturing the head here means an empty queue yields no elements at all.
        this.cursor = queue.head;
    }

    public boolean hasMoreElements()
    {
        return cursor != null;
    }

    public Object nextElement()
    {
        synchronized (queue)
        {
            if (cursor != null)
            {
                Object _object = cursor.obj;
                cursor = cursor.next;
                return _object;

            }

            else
            {
                // Reached once the cursor has passed the last element.
                throw new NoSuchElementException("LIFOQueueEnumerator");
            }
        }
    }
}
