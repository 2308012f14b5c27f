// Stand-in for the gateway's AlarmNotificationProfile.
package com.inductiveautomation.ignition.alarming.notification;

import com.inductiveautomation.ignition.alarming.common.notification.NotificationProfileProperty;
import com.inductiveautomation.ignition.common.user.ContactType;
import com.inductiveautomation.ignition.gateway.model.ProfileStatus;

import java.util.Collection;

public interface AlarmNotificationProfile {
    String getName();

    Collection<NotificationProfileProperty<?>> getProperties();

    ProfileStatus getStatus();

    Collection<ContactType> getSupportedContactTypes();

    void onShutdown();

    void onStartup();

    void sendNotification(NotificationContext notificationContext);
}
