package com.sylevik.core.service.update;

/**
 * The update manager (no member is used yet).
 */
public class UpdateManager implements IUpdateManager {

}
