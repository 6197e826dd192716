package jeus.webservices.server.example.module;

public class GeoImpl implements Geo {

    public Point move(Point p, int dx) {
        Point moved = new Point();
        moved.setX(p.getX() + dx);
        moved.setY(p.getY());
        return moved;
    }
}
