package com.sylevik.core.service.licensing.impl;

/**
 * Base of the requests sent to the licence server.
 */
public abstract class AbstractRequest {

}
