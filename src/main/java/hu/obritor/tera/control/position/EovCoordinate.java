package hu.obritor.tera.control.position;

/**
 * EOV (Egységes Országos Vetület) koordináta, méterben.
 * X az északi irányú (+200000), Y a keleti irányú (+650000) érték.
 */
public class EovCoordinate {

    private final int x;
    private final int y;

    public EovCoordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

}
