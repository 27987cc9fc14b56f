/*
 * Kinds of stats report a game passes to BusinessManager.report.
 */
package com.cyvolio.phone.util;

/**
 * 统计上报的类型
 */
public enum ReportType {
	xlsypay, xlsyclick, xlsycrash
}
