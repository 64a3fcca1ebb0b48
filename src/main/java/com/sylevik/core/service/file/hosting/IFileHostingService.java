package com.sylevik.core.service.file.hosting;

/**
 * The file hosting service.
 */
public interface IFileHostingService {

}
