/*
 * Builds an input object holding one device identifier under the JSON key deviceID.
 */
package app.login.request;

import com.google.gson.annotations.SerializedName;

public class DeviceIdRequest {

    public DeviceIdRequest(String androidId) {
        if (DeviceIdRequest.this.input == null)
            input = new DeviceIdInput();

        // The static helper writes the id into the given input and returns that same id; the
        // return value is not used here.
        DeviceIdInput.setDeviceId(input, androidId);
    }

    @SerializedName("input")
    private DeviceIdInput input;

    public static class DeviceIdInput {
        @SerializedName("deviceID")
        private String deviceId;

        public static String setDeviceId(DeviceIdInput deviceIdInput, String deviceId) {
            deviceIdInput.deviceId = deviceId;
            return deviceId;
        }
    }
}
