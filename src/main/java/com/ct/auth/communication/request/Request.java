package com.ct.auth.communication.request;

/**
 * What a caller posts through HttpSender.
 */
public interface Request {

    interface Type {
        int getCode();
    }

    /**
     * The kind of request, told apart by getCode.
     */
    Type getType();

    /**
     * The request as JSON text.
     */
    String toJson();
}
