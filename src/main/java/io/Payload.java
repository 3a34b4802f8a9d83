package io;

/**
 * Message payload whose body is filled by PayloadOutputStream.
 */
public class Payload {
    /**
     * The body bytes, or null while nothing has been written.
     */
    public byte[] body;
}
