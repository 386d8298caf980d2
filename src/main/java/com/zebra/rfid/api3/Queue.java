/*
 * Holds only the head of a chain of QueueElement links; a null head means the chain is empty.
 */
package com.zebra.rfid.api3;

/**
 * A linked queue whose elements LIFOQueueEnumerator walks from head along the next links.
 */
final class Queue {
    QueueElement head;
}
