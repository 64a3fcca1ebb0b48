package com.sylevik.core.service.update;

/**
 * The update manager.
 */
public interface IUpdateManager {

}
