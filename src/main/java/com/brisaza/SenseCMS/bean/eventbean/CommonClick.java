package com.brisaza.SenseCMS.bean.eventbean;

/**
 * CommonClick
 * 功能：eventbus传输的公共ACTION，不带任何参数
 */
public class CommonClick {
}
