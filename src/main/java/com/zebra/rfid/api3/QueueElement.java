/*
 * A link of the chain that Queue.head starts; a null next ends the chain.
 */
package com.zebra.rfid.api3;

/**
 * One link of a Queue: the object held and the next element.
 */
final class QueueElement {
    Object obj;
    QueueElement next;
}
