/*
 * One callback method, intercept, receives each NotificationMessage; implementations decide what
 * happens next.
 */
package app.interceptor;

import notification.NotificationMessage;

/**
 * Receives the notification messages that the network layer hands on.
 */
public interface CustomInterceptor {
    void intercept(NotificationMessage message);
}
