package jeus.webservices.server.example.module;

public class CalcImpl implements Calculator {

    public int sum(int a, int b) {
        return a + b;
    }

    public int divide(int a, int b) throws DivideFault {
        if (b == 0) {
            throw new DivideFault("division of " + a + " by zero");
        }
        return a / b;
    }
}
