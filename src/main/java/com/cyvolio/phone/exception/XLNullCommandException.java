package com.cyvolio.phone.exception;

/**
 * 空命令异常
 */
public class XLNullCommandException extends RuntimeException {}
