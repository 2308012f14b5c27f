/*
 * Pairs an acknowledgement code's alarm id with the phone number allowed to reply and the user
 * recorded as acknowledging.
 */
package au.com.jalsanor.notifications.teltonika.profile;

import com.inductiveautomation.ignition.common.user.User;

import java.util.UUID;

public class AwaitingAck {
    public String number;
    public UUID alarm;
    public User user;

    public AwaitingAck(UUID alarm, String number, User user) {
        this.alarm = alarm;
        this.number = number;
        this.user = user;
    }
}
