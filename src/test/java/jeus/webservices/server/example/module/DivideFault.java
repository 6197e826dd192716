package jeus.webservices.server.example.module;

/** The declared fault of "divide" (complex type DivideFault). */
public class DivideFault extends Exception {

    private static final long serialVersionUID = 1L;

    private String reason;

    public DivideFault() {
    }

    public DivideFault(String reason) {
        super(reason);
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
