package com.brivanix.kuaiya.web.server.httpservice;

import java.util.TimerTask;

/**
 * Due 3000 ms after a retry: when no further failure replaced it by then, the restart held and
 * the count of attempts starts again at 0.
 */
class RetryTask extends TimerTask {
    final WebService service;

    RetryTask(WebService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.retryCount = 0;
    }
}
