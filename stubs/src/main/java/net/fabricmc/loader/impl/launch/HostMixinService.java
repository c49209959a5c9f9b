// Stand-in for Fabric Loader's Mixin service: Mixin's view of the host loader (host stub; not Fabric's code).
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformer;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

// Named in META-INF/services for IMixinService and IGlobalPropertyService; Mixin creates it.
public class HostMixinService extends MixinServiceAbstract
    implements IClassProvider, IClassBytecodeProvider, ITransformerProvider, IClassTracker, IGlobalPropertyService
{
    private static HostClassLoader loader;
    private static IMixinTransformerFactory factory;
    private static IMixinTransformer transformer;
    private static Throwable failure;

    private final Map<IPropertyKey, Object> properties = new HashMap<>();

    private record Key(String name) implements IPropertyKey
    {
    }

    // The transformer, starting Mixin for this loader the first time a woven class is defined.
    static synchronized IMixinTransformer transformer(HostClassLoader from)
    {
        if (transformer != null && loader == from)
        {
            return transformer;
        }
        if (failure != null)
        {
            throw new IllegalStateException("Mixin failed to start", failure);
        }
        if (loader != null)
        {
            throw new IllegalStateException(loader == from
                ? "A woven class was loaded while Mixin was starting" : "Mixin already weaves for another HostClassLoader");
        }
        loader = from;
        try
        {
            // Named outright, so Mixin's other services are not tried whatever the class path order.
            System.setProperty("mixin.service", HostMixinService.class.getName());
            MixinBootstrap.init();
            // The side is always client here, unlike Fabric Loader, which sets it from the
            // environment it was launched in.
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            for (JsonObject mod : HostClassLoader.modJsons(from))
            {
                if (mod.has("mixins"))
                {
                    for (JsonElement config : mod.getAsJsonArray("mixins"))
                    {
                        // Any environment field of an object entry is ignored here, so every
                        // listed config is added, unlike Fabric Loader, which leaves out configs
                        // meant for the other side.
                        Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
                    }
                }
            }
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            transformer = factory.createTransformer();
            return transformer;
        }
        catch (Throwable e)
        {
            failure = e instanceof InvocationTargetException invoked ? invoked.getCause() : e;
            throw new IllegalStateException("Mixin failed to start", failure);
        }
    }

    @Override
    public String getName()
    {
        return "Host";
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public void offer(IMixinInternal internal)
    {
        if (internal instanceof IMixinTransformerFactory offered)
        {
            factory = offered;
        }
        super.offer(internal);
    }

    @Override
    public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel()
    {
        return MixinEnvironment.CompatibilityLevel.JAVA_22;
    }

    @Override
    protected ILogger createLogger(String name)
    {
        return new LoggerAdapterConsole(name);
    }

    @Override
    public IClassProvider getClassProvider()
    {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider()
    {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider()
    {
        return this;
    }

    @Override
    public IClassTracker getClassTracker()
    {
        return this;
    }

    @Override
    public IMixinAuditTrail getAuditTrail()
    {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents()
    {
        return List.of();
    }

    @Override
    public IContainerHandle getPrimaryContainer()
    {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String name)
    {
        return loader.getResourceAsStream(name);
    }

    // IClassProvider
    @Override
    public URL[] getClassPath()
    {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException
    {
        return Class.forName(name, true, loader);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException
    {
        return Class.forName(name, initialize, loader);
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException
    {
        return Class.forName(name, initialize, loader.getParent());
    }

    // IClassBytecodeProvider
    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException
    {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException
    {
        return getClassNode(name, runTransformers, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException
    {
        byte[] bytes = loader.readClass(name);
        if (bytes == null)
        {
            throw new ClassNotFoundException(name);
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, readerFlags);
        return node;
    }

    // ITransformerProvider: the host has no other transformers.
    @Override
    public Collection<ITransformer> getTransformers()
    {
        return List.of();
    }

    @Override
    public Collection<ITransformer> getDelegatedTransformers()
    {
        return List.of();
    }

    @Override
    public void addTransformerExclusion(String name)
    {
    }

    // IClassTracker
    @Override
    public void registerInvalidClass(String name)
    {
    }

    @Override
    public boolean isClassLoaded(String name)
    {
        return loader.isLoaded(name);
    }

    @Override
    public String getClassRestrictions(String name)
    {
        return "";
    }

    // IGlobalPropertyService
    @Override
    public IPropertyKey resolveKey(String name)
    {
        return new Key(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key)
    {
        return (T) properties.get(key);
    }

    @Override
    public void setProperty(IPropertyKey key, Object value)
    {
        properties.put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue)
    {
        return (T) properties.getOrDefault(key, defaultValue);
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue)
    {
        Object value = properties.get(key);
        return value != null ? value.toString() : defaultValue;
    }
}
