package c.e.c.c;

/** One ROM family's id source, as AppUtils.detectRomChecker picks it. */
public class a_2 extends c.e.c.a_2 {
}
