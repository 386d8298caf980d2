package com.zebra.rfid.api3.common;

/**
 * User settings a built-in reader keeps in non-volatile memory; the API holds them as they were
 * read and writes none of their fields.
 */
public class UserNVM {
}
