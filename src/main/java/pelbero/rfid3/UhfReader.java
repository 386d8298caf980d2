/*
 * Declares an abstract reader type that inherits everything from UhfReaderBase unchanged.
 */
package pelbero.rfid3;

public abstract class UhfReader extends UhfReaderBase {}
