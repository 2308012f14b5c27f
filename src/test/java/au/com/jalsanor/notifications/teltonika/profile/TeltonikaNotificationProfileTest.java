/*
 * Sends notifications through profiles built by TestGateway and checks what the shared router
 * received. Texts are compared from a count saved before the sends, since the router's list keeps
 * texts from earlier tests. Cases cover settings taken per profile record, the ack-code suffix of
 * two-way profiles, one audit record per text, test mode, and failures on refused logins, bad
 * numbers and untrusted certificates. They also cover the choice between an alarm's custom
 * message, the notification's message and the default, and the profile status once the router is
 * gone.
 */
package au.com.jalsanor.notifications.teltonika.profile;

import static au.com.jalsanor.notifications.teltonika.TestGateway.FIRST;
import static au.com.jalsanor.notifications.teltonika.TestGateway.SECOND;
import static au.com.jalsanor.notifications.teltonika.TestGateway.await;
import static au.com.jalsanor.notifications.teltonika.TestGateway.router;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import au.com.jalsanor.notifications.teltonika.TestGateway;

import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfile;
import com.inductiveautomation.ignition.alarming.notification.AlarmNotificationProfileRecord;
import com.inductiveautomation.ignition.alarming.notification.NotificationContext;
import com.inductiveautomation.ignition.common.alarming.AlarmEvent;
import com.inductiveautomation.ignition.common.user.ContactInfo;
import com.inductiveautomation.ignition.common.user.User;
import com.inductiveautomation.ignition.gateway.model.ProfileStatus;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.TeltonikaRouter;

class TeltonikaNotificationProfileTest {
    /**
     * A fresh gateway for each test; the router is still shared.
     */
    private final TestGateway gateway = new TestGateway(TestGateway.EXPIRED_TRIAL);

    @AfterEach
    void stop() {
        gateway.stop();
    }

    /** The texts the router sent since the given count, each as "number: text". */
    private static List<String> sentSince(int count) {
        // Each sent entry is {number, text}. subList gives only the entries from count on, so
        // earlier tests' texts are left out.
        return router().sent.subList(count, router().sent.size()).stream().map(sms -> sms[0] + ": " + sms[1]).toList();
    }

    @Test
    void eachProfileIsBuiltFromItsOwnSettingsRecord() throws Exception {
        // Both profiles use the same router and password and differ only in name and two-way.
        AlarmNotificationProfile twoWay = gateway.profile("SMS", router().address(), "secret", true);
        AlarmNotificationProfile oneWay = gateway.profile("Plain", router().address(), "secret", false);
        assertEquals("SMS", twoWay.getName());
        int before = router().sent.size();
        gateway.send(twoWay, new NotificationContext(gateway.user, List.of(gateway.alarm("Tank"))));
        gateway.send(oneWay, new NotificationContext(gateway.user, List.of(gateway.alarm("Pump"))));
        List<String> sent = sentSince(before);
        // Each send texts both SMS contacts in order, so entries 0 and 1 come from the two-way
        // profile. Entry 2 is the one-way profile's text to FIRST and has no ack suffix.
        assertTrue(sent.get(0).matches(".* Reply with this code to acknowledge: \\d+"), sent.get(0));
        assertEquals(FIRST + ": Alarm Pump is ActiveUnacked", sent.get(2));

        AlarmNotificationProfileRecord orphan = gateway.context.getPersistenceInterface()
                .create(AlarmNotificationProfileRecord.META, AlarmNotificationProfileRecord.Name, "Orphan");
        // A profile row with no settings row must make createNewProfile throw with the message
        // checked below.
        Exception missing = assertThrows(Exception.class, () -> gateway.profileType().createNewProfile(gateway.context, orphan));
        assertEquals("Couldn't find settings record for profile 'Orphan'.", missing.getMessage());
    }

    @Test
    void sendsMessageWithAckCodeToEachSmsContactAndAuditsEachSend() throws Exception {
        AlarmNotificationProfile profile = gateway.profile("SMS", router().address(), "secret", true);
        AlarmEvent alarm = gateway.alarm("Tank");
        int before = router().sent.size();
        // The outcome is a single "done" for both texts.
        assertEquals("done", gateway.send(profile, new NotificationContext(gateway.user, List.of(alarm))));
        List<String> sent = sentSince(before);
        // Two texts for three contacts: the email contact is skipped.
        assertEquals(2, sent.size());
        // The "\\" escapes the leading "+" of FIRST, which would otherwise be a regex quantifier.
        assertTrue(sent.get(0).matches("\\" + FIRST + ": Alarm Tank is ActiveUnacked Reply with this code to acknowledge: \\d+"), sent.get(0));
        assertTrue(sent.get(1).startsWith(SECOND + ": Alarm Tank is ActiveUnacked Reply"), sent.get(1));
        // One audit record per text, each SUCCESS and targeting the alarm's source path, then
        // "/evt:" and its id.
        assertEquals(2, gateway.audit.records.size());
        for (var record : gateway.audit.records) {
            assertEquals("SUCCESS", record.get("actionValue"));
            assertEquals("prov:default:/tag:Tank/evt:" + alarm.getId(), record.get("actionTarget"));
        }
    }

    @Test
    void testModeSendsNothingAndRefusedLoginNumbersOrCertificatesFail() throws Exception {
        AlarmNotificationProfile profile = gateway.profile("SMS", router().address(), "secret", true);
        AlarmNotificationProfile refused = gateway.profile("Refused", router().address(), "wrong", true);
        // A second router that is never trusted; the shared one is left as it is.
        TeltonikaRouter untrusted = new TeltonikaRouter("admin", "secret");
        // Neither a router whose certificate isn't trusted, nor a trusted one under another hostname.
        for (String serverUrl : List.of(untrusted.address(), router().address().replace("127.0.0.1", "localhost"))) {
            assertEquals("failed: Messages failed to send", gateway.send(gateway.profile("Untrusted", serverUrl, "secret", true),
                    new NotificationContext(gateway.user, List.of(gateway.alarm("Pump")))));
        }
        // Stopped once both failing sends have finished.
        untrusted.stop();
        int before = router().sent.size();
        // Test mode still reports "done"; the count checked at the end shows it texted nothing.
        assertEquals("done", gateway.send(profile, new NotificationContext(gateway.user, List.of(gateway.alarm("Tank")))
                .set(TeltonikaProperties.TEST_MODE, true)));
        // The password "wrong" differs from the router's, so the login is refused and the send
        // fails.
        assertEquals("failed: Messages failed to send",
                gateway.send(refused, new NotificationContext(gateway.user, List.of(gateway.alarm("Pump")))));
        // Contacts the test expects to be unsendable as numbers, under the same user path.
        User unreachable = new User(gateway.user.getPath(), new ContactInfo("SMS", "none"), new ContactInfo("SMS", "0x1"));
        assertEquals("failed: Messages failed to send",
                gateway.send(profile, new NotificationContext(unreachable, List.of(gateway.alarm("Pump")))));
        // Sends run in order, so whatever the test-mode send had left would come before this one.
        gateway.send(profile, new NotificationContext(gateway.user, List.of(gateway.alarm("Valve"))));
        List<String> sent = sentSince(before);
        // Only the two Valve texts arrive: test mode, the refused login and the bad numbers added
        // nothing.
        assertEquals(2, sent.size());
        assertTrue(sent.stream().allMatch(sms -> sms.contains("Alarm Valve")), sent.toString());
    }

    @Test
    void messageIsChosenAndEvaluatedForTheAlarms() throws Exception {
        AlarmNotificationProfile profile = gateway.profile("Plain", router().address(), "secret", false);
        // The alarm's own message goes in under "CustomTeltonikaMessage", and {name} becomes the
        // alarm's name.
        AlarmEvent custom = gateway.alarm("Tank").set("CustomTeltonikaMessage", "{name} is too high");
        AlarmEvent plain = gateway.alarm("Pump");
        int before = router().sent.size();
        gateway.send(profile, new NotificationContext(gateway.user, List.of(custom))
                .set(TeltonikaProperties.MESSAGE, "Check {name}"));
        gateway.send(profile, new NotificationContext(gateway.user, List.of(plain))
                .set(TeltonikaProperties.MESSAGE, "Check {name}"));
        // No message is set, and there are two alarms; the default text names the first alarm and
        // mentions the others.
        gateway.send(profile, new NotificationContext(gateway.user, List.of(custom, plain)));
        // An unknown reference is expected to stay as written, "Check {nothing}".
        gateway.send(profile, new NotificationContext(gateway.user, List.of(plain))
                .set(TeltonikaProperties.MESSAGE, "Check {nothing}"));
        // Only FIRST's texts are kept; SECOND gets the same texts.
        List<String> toFirst = sentSince(before).stream().filter(sms -> sms.startsWith(FIRST)).toList();
        // The alarm's custom message wins over the notification's message: "Check {name}" gives
        // "Tank is too high" for Tank but "Check Pump" for Pump.
        assertEquals(List.of(FIRST + ": Tank is too high", FIRST + ": Check Pump",
                FIRST + ": Alarm Tank and other alarms are active", FIRST + ": Check {nothing}"), toFirst);
    }

    @Test
    void statusTurnsErroredWhenTheRouterGoesAway() throws Exception {
        // A router of its own, so stopping it does not affect the shared one.
        TeltonikaRouter lost = new TeltonikaRouter("admin", "secret");
        lost.trust();
        AlarmNotificationProfile profile = gateway.profile("SMS", lost.address(), "secret", true);
        // The emptied inbox shows the profile is polling this router before the status is checked.
        lost.receive(FIRST, "0");
        await(() -> lost.inboxSize() == 0);
        assertEquals(ProfileStatus.RUNNING, profile.getStatus());
        lost.stop();
        // After the router stops, the status must turn ERRORED within await's 25 s.
        await(() -> profile.getStatus() == ProfileStatus.ERRORED);
    }
}
