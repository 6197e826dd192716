package jeus.webservices.server.example.module;

/** The complex type Point. */
public class Point implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
