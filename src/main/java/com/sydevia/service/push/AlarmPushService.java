package com.sydevia.service.push;

public class AlarmPushService {
}
