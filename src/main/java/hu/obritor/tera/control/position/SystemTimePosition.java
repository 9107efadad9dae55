/*
 * Pairs a Position with a device timestamp in epoch milliseconds. Both values can be changed
 * through setters, and toString renders the time in readable form.
 */
package hu.obritor.tera.control.position;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SystemTimePosition {

    private long deviceTime;
    private Position position;

    public SystemTimePosition(long deviceTime, Position position) {
        this.deviceTime = deviceTime;
        this.position = position;
    }

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("SystemTimePosition{");
        // Uses the device's default time zone, so deviceTime 0 prints the epoch instant shifted to
        // local time. A new formatter is built on every call.
        sb.append("deviceTime=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(deviceTime)));
        sb.append(", position=").append(position);
        sb.append('}');
        return sb.toString();
    }
}
