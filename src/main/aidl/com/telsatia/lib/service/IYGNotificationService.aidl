package com.telsatia.lib.service;

interface IYGNotificationService {
	String getVersion();
	String getPackageName();
	void fetch();
}
