package com.sydevia.service;

public class VideoDownLoadService {
}
