package com.zebra.rfid.api3;

/**
 * A filter applied to tags after they are read; the protocol layers take it with an inventory
 * request and read none of its settings.
 */
public class PostFilter {
}
