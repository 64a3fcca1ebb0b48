package com.sylevik.core.service.file.hosting;

/**
 * The file hosting service (no member is used yet).
 */
public class FileHostingService implements IFileHostingService {

}
