/*
 * Checks how a marshal context picks a marshaller from the registered finders. The first finder
 * whose conditions all match the input, the output and the context wins. Conditions can be input
 * and output types, a profile, a property, a test or an adapter. The tests also cover copying a
 * finder and requiring one module from another.
 */
package com.ixvirix.xmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MarshallerLookupTest {

  /**
   * A marshaller that ignores its arguments and always returns the given string, so each assertion
   * shows which finder answered.
   */
  static Marshaller constant(String result) {
    return (ctx, in, out) -> result;
  }

  public static class BaseModule extends CompositeModule {
    public BaseModule() {
      finder(constant("base")).in(Integer.class);
    }
  }

  public static class TopModule extends CompositeModule {
    public TopModule() {
      require(BaseModule.class);
      // Requiring BaseModule puts its Integer finder ahead of this Number finder, as
      // requiredModulesComeFirstAndOnce shows.
      finder(constant("top")).in(Number.class);
    }
  }

  @Test
  public void choosesTheFirstFinderThatMatches() {
    DefaultConfiguration config = new DefaultConfiguration();
    config.finder(constant("loud")).in(String.class).profile("loud");
    config.finder(constant("upper")).in(String.class).property("mode", "upper");
    config.finder(constant("number")).in(Number.class).out(String.class);
    config.finder(constant("tested")).test((ctx, in, out) -> "t".equals(in));
    config.finder(constant("plain")).in(String.class)
        .adapter((ctx, in, out, m) -> constant("[" + m.marshal(ctx, in, out) + "]"));
    DefaultMarshalContext ctx = new DefaultMarshalContext(config);

    // 5 is an Integer, not a String, so the three String finders and the test finder fail;
    // "number" matches because "" is a String output.
    assertEquals("number", ctx.marshal(5, ""));
    // Output 1 is not a String, so "number" fails and no other finder accepts an Integer input,
    // giving null.
    assertNull(ctx.marshal(5, 1));
    // The "t" test is reached because "loud" needs an active profile and "upper" needs the mode
    // property, and neither is set yet.
    assertEquals("tested", ctx.marshal("t", null));
    // The adapter receives plain's marshaller as m and returns a new one that wraps its result in
    // brackets.
    assertEquals("[plain]", ctx.marshal("x", null));
    ctx.setProperty("mode", "upper");
    // With mode set to upper, the upper finder now matches, and it comes before "plain".
    assertEquals("upper", ctx.marshal("x", null));
    ctx.setProperty("loud", "true");
    // Setting the loud property activates the "loud" profile, and that finder was registered
    // first, so it beats "upper".
    assertEquals("loud", ctx.marshal("x", null));
  }

  @Test
  public void aCopyTestsItsOwnConditions() {
    DefaultFinder prototype = new DefaultFinder(constant("m")).in(Number.class);
    DefaultFinder copy = new DefaultFinder(prototype).out(String.class);
    // Changing the prototype after copying leaves the copy testing Number; the asserts below
    // depend on that.
    prototype.in(String.class);
    DefaultMarshalContext ctx = new DefaultMarshalContext();
    assertNotNull(copy.findMarshaller(ctx, 1, ""));
    // A null output fails the copy's own out(String.class) condition.
    assertNull(copy.findMarshaller(ctx, 1, null));
    // "x" is not a Number, so the input condition that came from the prototype fails.
    assertNull(copy.findMarshaller(ctx, "x", ""));
  }

  @Test
  public void requiredModulesComeFirstAndOnce() {
    @SuppressWarnings("unchecked")
    DefaultConfiguration config = new DefaultConfiguration(TopModule.class, BaseModule.class);
    DefaultMarshalContext ctx = new DefaultMarshalContext(config);
    // BaseModule is both listed and required, yet only two finders exist, so it is added once.
    assertEquals(2, config.getFinders().size());
    // 1 is an Integer, and base's finder comes first, so "base" answers even though "top" also
    // matches.
    assertEquals("base", ctx.marshal(1, null));
    assertEquals("top", ctx.marshal(1.5, null));
  }

}
