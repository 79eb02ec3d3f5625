// Stand-in for CameraX (androidx.camera, not served here): use cases bound together.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UseCaseGroup {
    private final ViewPort viewPort;
    private final List<UseCase> useCases;

    UseCaseGroup(ViewPort viewPort, List<UseCase> useCases) {
        this.viewPort = viewPort;
        this.useCases = Collections.unmodifiableList(new ArrayList<>(useCases));
    }

    public ViewPort getViewPort() {
        return viewPort;
    }

    public List<UseCase> getUseCases() {
        return useCases;
    }

    public static final class Builder {
        private ViewPort viewPort;
        private final List<UseCase> useCases = new ArrayList<>();

        public Builder setViewPort(ViewPort viewPort) {
            this.viewPort = viewPort;
            return this;
        }

        public Builder addUseCase(UseCase useCase) {
            useCases.add(useCase);
            return this;
        }

        public UseCaseGroup build() {
            return new UseCaseGroup(viewPort, useCases);
        }
    }
}
