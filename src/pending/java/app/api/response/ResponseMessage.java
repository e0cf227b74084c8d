package app.api.response;

@SuppressWarnings("unused")
public class ResponseMessage {

    @e.j.d.x.b("code")
    private String code;

    @e.j.d.x.b("show")
    private boolean show;

    @e.j.d.x.b("message")
    private String message;

    @e.j.d.x.b("rc")
    private String rc = "";

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRc() {
        return rc;
    }

    /**
     * Success needs the exact code "EC200". A null code is neither success nor expired.
     */
    public boolean isCodeSuccess(){
        return code != null && code.equals("EC200");
    }

    public boolean isCodeExpired(){
        return code != null && code.equals("EC302");
    }

    /**
     * rc is left out of this text.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ResMessage{code='");
        sb.append(code).append('\'');
        sb.append(", show=").append(show);
        sb.append(", message='").append(message).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
